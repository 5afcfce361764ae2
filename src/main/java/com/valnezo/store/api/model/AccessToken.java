package com.valnezo.store.api.model;

/**
 * The store's access token and when it expires (as the server gives it: seconds of validity, or
 * an absolute time in milliseconds once stored).
 */
public class AccessToken {
    public final String value;
    public final long expiry;

    /**
     * Kept as given; nothing here converts seconds to milliseconds.
     */
    public AccessToken(String value, long expiry) {
        this.value = value;
        this.expiry = expiry;
    }
}
