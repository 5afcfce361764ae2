package com.valnezo.sdk.visible;

/**
 * Outcome of an action the host asked for.
 */
public interface DTOutcomeListener {
    void onSuccess();

    /**
     * Called instead of onSuccess; errorCode and reason tell why the action failed.
     */
    void onFailure(int errorCode, String reason);
}
