/*
 * Callback contract handing a request's what code and Response to separate success and failure
 * handlers.
 */
package com.fenvemex.connectsdk.api;

import com.fenvemex.connectsdk.http.rest.Response;

/**
 * @file HttpListener.java
 * @brief Http 返回回调
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
