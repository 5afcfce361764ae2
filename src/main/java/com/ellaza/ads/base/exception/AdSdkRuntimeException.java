package com.ellaza.ads.base.exception;

/**
 * A misuse of the ad client's API.
 */
public class AdSdkRuntimeException extends RuntimeException {
    /**
     * Unchecked, so dispatch does not turn it into onError; only AdSdkException is caught there.
     */
    public AdSdkRuntimeException(String message) {
        super(message);
    }

    public AdSdkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
