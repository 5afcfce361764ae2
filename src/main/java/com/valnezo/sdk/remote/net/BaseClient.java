/*
 * Queues GET requests onto the worker's looper thread and, once the worker is prepared, signs and
 * sends them. requestWithParams wraps path, params and callback in a message; handleRequest,
 * called by AsyncWorker with the preparation code, either reports that code to the callback or
 * lets the subclass sign the params and passes the request to HttpRequests.get on a shared pool.
 */
package com.valnezo.sdk.remote.net;

import android.os.Message;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A worker that sends signed GET requests to one server; signing happens on the worker thread
 * once the client is prepared.
 */
public abstract class BaseClient extends AsyncWorker {
    /**
     * One pool of three threads shared by every client for the network calls, so the looper thread
     * is not held up by them.
     */
    public static final Executor executor = Executors.newFixedThreadPool(3);
    protected static final int MSG_REQUEST = 100;

    private static final class Request {
        final String path;
        final Map<String, String> params;
        final Callbacks.ResponseCallback<String> callback;

        Request(String path, Map<String, String> params, Callbacks.ResponseCallback<String> callback) {
            this.path = path;
            this.params = params;
            this.callback = callback;
        }
    }

    protected abstract String baseUrl();

    protected abstract Map<String, String> buildParams(String path, Map<String, String> params)
            throws NoSuchAlgorithmException;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void requestWithParams(String path, Map<String, String> params, Callbacks.ResponseCallback callback) {
        // Only enqueues; signing and sending happen later on the worker thread, in message order.
        handler.obtainMessage(MSG_REQUEST, new Request(path, params, callback)).sendToTarget();
    }

    @SuppressWarnings("rawtypes")
    public void request(String path, Callbacks.ResponseCallback callback) {
        requestWithParams(path, null, callback);
    }

    @Override
    protected void handleRequest(int code, Message message) {
        if (message.what != MSG_REQUEST || !(message.obj instanceof Request)) {
            return;
        }
        Request request = (Request) message.obj;
        // A failed preparation fails the request with that code and its errorMessage text, without
        // any network call.
        if (code != 0) {
            if (request.callback != null) {
                request.callback.deliverFailure(code, errorMessage(code));
            }
            return;
        }
        try {
            // The params are copied into a new map, or an empty one when none were given, so
            // buildParams can add signature fields without changing the caller's map.
            Map<String, String> params = buildParams(request.path,
                    request.params == null ? new HashMap<String, String>() : new HashMap<>(request.params));
            HttpRequests.get(baseUrl() + request.path, params, request.callback, executor);
        } catch (NoSuchAlgorithmException e) {
            if (request.callback != null) {
                request.callback.deliverFailure(500, "Signing failed: " + e.getMessage());
            }
        }
    }
}
