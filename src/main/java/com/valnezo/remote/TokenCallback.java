package com.valnezo.remote;

/**
 * Receives the user's open id once the client is authenticated; null when that failed.
 */
public interface TokenCallback {
    /**
     * openId is null when authentication failed; callers must check it.
     */
    void onResult(String openId);
}
