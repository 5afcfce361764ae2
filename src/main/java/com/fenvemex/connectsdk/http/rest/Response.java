package com.fenvemex.connectsdk.http.rest;

/**
 * Result of one request: the parsed body (or null), the HTTP code and the exception of a failed
 * request.
 */
public interface Response<T> {
    String url();

    boolean isSucceed();

    int responseCode();

    /**
     * Null when the request failed or the body did not parse.
     */
    T get();

    Exception getException();

    long getNetworkMillis();
}
