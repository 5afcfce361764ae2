/*
 * Adapts an OnResponseListener to an HttpListener by forwarding success and failure results
 * unchanged, with their what code. Start and finish events are dropped.
 */
package com.fenvemex.connectsdk.api;

import com.fenvemex.connectsdk.http.rest.OnResponseListener;
import com.fenvemex.connectsdk.http.rest.Response;

/**
 * @file HttpResponseListener.java
 * @brief Http 返回回调
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private HttpListener<T> callback;

    public HttpResponseListener(HttpListener<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // A null callback is allowed by the constructor, so each result becomes a no-op rather
        // than a NullPointerException.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
