package com.valnezo.sdk.util;

/**
 * Base of the API groups: each works through one client.
 */
public class BaseApi<C> {
    /**
     * Set once in the constructor and never replaced.
     */
    private final C client;

    public BaseApi(C client) {
        this.client = client;
    }

    public C getClient() {
        return client;
    }
}
