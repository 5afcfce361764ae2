package com.valnezo.sdk.callback;

/**
 * Failure side shared by the SDK's result callbacks.
 */
public interface BaseCallback {
    /**
     * Receives the code and text of one failed call; each caller decides the codes.
     */
    void onError(int code, String message);
}
