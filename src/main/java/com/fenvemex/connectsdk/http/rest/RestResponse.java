/*
 * Immutable result of one request; isSucceed derives success from the stored exception and code
 * instead of keeping a separate flag.
 */
package com.fenvemex.connectsdk.http.rest;

/**
 * Plain holder of a finished request's result.
 */
public class RestResponse<T> implements Response<T> {
    private final String url;
    private final int code;
    private final T result;
    private final Exception exception;
    private final long networkMillis;

    public RestResponse(String url, int code, T result, Exception exception, long networkMillis) {
        this.url = url;
        this.code = code;
        this.result = result;
        this.exception = exception;
        this.networkMillis = networkMillis;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public boolean isSucceed() {
        // Example: code 204 with no exception succeeds. Code 200 with an exception fails, and so
        // does code -1 from a request that never got an answer.
        return exception == null && code >= 200 && code < 300;
    }

    @Override
    public int responseCode() {
        return code;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public long getNetworkMillis() {
        return networkMillis;
    }
}
