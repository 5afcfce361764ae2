package com.valnezo.remote;

import java.util.List;

/**
 * Receives the hot search words, or a failure code and message.
 */
public interface HotKeywordListener {
    void onLoaded(List<String> keywords);

    /**
     * Called instead of onLoaded when the lookup fails.
     */
    void onError(int code, String message);
}
