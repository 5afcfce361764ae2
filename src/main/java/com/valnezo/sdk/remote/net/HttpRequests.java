/*
 * Runs HTTP requests through HttpRequester and turns each outcome into one callback call. get
 * hands the work to an executor and returns at once, post does it on the caller's thread; both end
 * in deliver.
 */
package com.valnezo.sdk.remote.net;

import com.valnezo.common.remote.http.HttpRequester;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * HTTP calls of the SDK: GET runs on the given executor, POST blocks the calling thread.
 */
public final class HttpRequests {
    private HttpRequests() {
    }

    public static void get(final String url, final Map<String, String> query,
                           final Callbacks.ResponseCallback<String> callback, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, "GET", url, query, null);
            }
        });
    }

    /** Posts a form body; the callback has been called when this returns. */
    public static void post(String url, Map<String, String> query, byte[] body,
                            Callbacks.ResponseCallback<String> callback) {
        deliver(callback, "POST", url, query, body);
    }

    /**
     * With a callback, exactly one deliver call runs per request: a non-OK status reports its code
     * with the text "HTTP " plus the code, so 404 gives "HTTP 404", and an IOException reports -1
     * with the exception message.
     */
    static void deliver(Callbacks.ResponseCallback<String> callback, String method, String url,
                        Map<String, String> query, byte[] body) {
        try {
            HttpRequester.Result result = HttpRequester.execute(method, url, query, body,
                    "application/x-www-form-urlencoded");
            // Without a callback the request is still sent; only the result is dropped.
            if (callback == null) {
                return;
            }
            if (result.isOk()) {
                callback.deliverSuccess(result.body);
            } else {
                callback.deliverFailure(result.code, "HTTP " + result.code);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.deliverFailure(-1, String.valueOf(e.getMessage()));
            }
        }
    }
}
