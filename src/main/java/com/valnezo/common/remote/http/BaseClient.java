/*
 * Queues GET and POST requests as messages on the worker's looper thread, so they are sent one at
 * a time, in order. For each request the worker's readiness status is checked first, and if
 * preparation failed the callback gets that code without any network call. Otherwise the subclass
 * signs a copy of the parameters through buildParams, HttpRequester sends the request to
 * getBaseUrl() plus the path, and the result or error goes to the callback, which switches to its
 * own scheduler.
 */
package com.valnezo.common.remote.http;

import android.os.Message;

import com.valnezo.base.remote.call.RemoteCall;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A worker that sends signed requests to one server. Requests queue on the worker thread; an
 * answer 401 sends message 1001 (drop the credentials) and prepares the client again.
 */
public abstract class BaseClient extends AsyncWorker {
    protected static final int MSG_REQUEST = 100;
    /**
     * This class's onMessage returns at once for this code, since it handles only MSG_REQUEST.
     */
    protected static final int MSG_UNAUTHORIZED = 1001;

    private static final class Request {
        final String method;
        final String path;
        final Map<String, String> params;
        final byte[] data;
        final RemoteCall.ResponseCallback<String> callback;

        Request(String method, String path, Map<String, String> params, byte[] data,
                RemoteCall.ResponseCallback<String> callback) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.data = data;
            this.callback = callback;
        }
    }

    protected abstract Map<String, String> buildParams(String url, Map<String, String> params)
            throws NoSuchAlgorithmException;

    protected abstract String getBaseUrl();

    public void get(String path, Map<String, String> params, RemoteCall.ResponseCallback<String> callback) {
        // obj carries the whole Request; onMessage discards any message whose obj is not a
        // Request.
        handler.obtainMessage(MSG_REQUEST, new Request("GET", path, params, null, callback)).sendToTarget();
    }

    public void post(String path, Map<String, String> params, byte[] data,
                     RemoteCall.ResponseCallback<String> callback) {
        handler.obtainMessage(MSG_REQUEST, new Request("POST", path, params, data, callback)).sendToTarget();
    }

    @Override
    protected void onMessage(int statusCode, Message msg) {
        if (msg.what != MSG_REQUEST || !(msg.obj instanceof Request)) {
            return;
        }
        Request request = (Request) msg.obj;
        // Any non-zero status from prepare, for example 500 when it threw, fails the request with
        // the subclass's message for that code.
        if (statusCode != 0) {
            if (request.callback != null) {
                request.callback.deliverFailure(statusCode, getErrorMessage(statusCode));
            }
            return;
        }
        try {
            // Signs a copy, so buildParams can add entries without changing the caller's map; null
            // params become an empty map.
            Map<String, String> params = buildParams(request.path,
                    request.params == null ? new HashMap<String, String>() : new HashMap<>(request.params));
            HttpRequester.Result result = HttpRequester.execute(request.method, getBaseUrl() + request.path,
                    params, request.data, "application/json; charset=utf-8");
            // A 401 still reaches the callback as a failure below. 1001 is queued first and
            // invalidate's reset is posted after it, so 1001 is handled with the old status and
            // only the next request prepares again.
            if (result.code == 401) {
                handler.sendEmptyMessage(MSG_UNAUTHORIZED);
                invalidate();
            }
            if (request.callback == null) {
                return;
            }
            if (result.isOk()) {
                request.callback.deliverSuccess(result.body);
            } else {
                request.callback.deliverFailure(result.code, "HTTP " + result.code);
            }
        } catch (NoSuchAlgorithmException e) {
            // Failure codes differ by cause: 500 for signing, -1 for transport errors, and the
            // HTTP code otherwise.
            if (request.callback != null) {
                request.callback.deliverFailure(500, "Signing failed: " + e.getMessage());
            }
        } catch (IOException e) {
            if (request.callback != null) {
                // String.valueOf turns a null exception message into "null" rather than passing
                // null on.
                request.callback.deliverFailure(-1, String.valueOf(e.getMessage()));
            }
        }
    }
}
