package com.fenvemex.connectsdk.http.rest;

/**
 * Callbacks of one queued request, all on the main thread, tagged with the caller's request id.
 */
public interface OnResponseListener<T> {
    /**
     * onStart always comes first; onFinish follows exactly one of onSucceed or onFailed.
     */
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
