/*
 * Base for store API calls, each routed through the AccessTokenManager singleton. Every get and
 * post looks the manager up through getStore, which throws if it is not available, so the store
 * must be loaded before any request. newRequest only pairs a path with a response parser in a
 * StoreRequest.
 */
package com.valnezo.store.api;

import android.util.Log;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.base.remote.call.RemoteCall;
import com.valnezo.store.AccessTokenManager;

public class StoreApi {
    /**
     * Throwing IllegalStateException here makes a missing store fail at the request call itself
     * instead of as a null dereference later.
     */
    public static AccessTokenManager getStore() {
        AccessTokenManager store = AccessTokenManager.getInstance();
        if (store == null) {
            throw new IllegalStateException("The ValnezoStore must be loaded before calling any remote API.");
        }
        return store;
    }

    public <D> StoreRequest<D> newRequest(String path, ResponseParser<D> parser) {
        return new StoreRequest<>(path, parser);
    }

    protected void get(String path, RemoteCall.ResponseCallback<String> callback) {
        getStore().get(path, null, callback);
    }

    protected void post(String path, byte[] data, RemoteCall.ResponseCallback<String> callback) {
        getStore().post(path, null, data, callback);
    }

    /**
     * Writes the same log line as ResponseCallback.logResponse, but can be used without a callback
     * instance.
     */
    public static void logResponse(StoreResponse<?> response) {
        Log.w("ValnezoStore", "Responded " + response.getCode() + " " + response.getMessage());
    }
}
