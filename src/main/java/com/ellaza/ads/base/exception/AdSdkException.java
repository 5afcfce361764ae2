package com.ellaza.ads.base.exception;

/**
 * A request that cannot go on; the code and message reach the client as an ADError.
 */
public class AdSdkException extends Exception {
    private final int code;

    public AdSdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AdSdkException(String message) {
        // Failures without a code carry -1, which reaches the client as the ADError code.
        this(-1, message);
    }

    public int getCode() {
        return code;
    }
}
