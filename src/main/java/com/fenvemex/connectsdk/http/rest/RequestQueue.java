/*
 * Sends JSON POST requests and delivers their results. postJson posts onStart to the main thread,
 * runs execute on one of three pool threads, then posts onSucceed or onFailed, followed by
 * onFinish, back to the main thread. execute writes the body, reads the normal or error stream and
 * parses it into a JSONObject. Any exception, including a body that is not JSON, becomes a
 * RestResponse carrying that exception. The singleton owns the pool and the main-thread handler.
 */
package com.fenvemex.connectsdk.http.rest;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON bodies to the SDK server on a small thread pool and reports each result to its
 * listener on the main thread. A 2xx answer whose body is not JSON counts as failed.
 */
public final class RequestQueue {
    /**
     * Used for both the connect and the read timeout, so one request can wait about 15 s to
     * connect and again up to 15 s on each read.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final RequestQueue INSTANCE = new RequestQueue();

    /**
     * At most three requests run at once; further ones wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void postJson(final int what, final String url, final JSONObject body,
                         final OnResponseListener<JSONObject> listener) {
        // onStart is posted rather than called, so it runs on the main thread even when postJson
        // is called elsewhere. It is queued before the work starts, so it runs before the result
        // callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<JSONObject> response = execute(url, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs no exception and a 2xx code, so a 404 with a parsed JSON
                        // body still goes to onFailed. onFinish follows either branch.
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** Runs one POST on the calling thread. */
    public static Response<JSONObject> execute(String url, JSONObject body) {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        // Stays -1 when the failure happens before a response code was read, for example a connect
        // timeout.
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null body is sent as the empty JSON object "{}".
            out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            out.close();
            code = conn.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, so error answers
            // still yield their JSON. A null stream leaves text empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                text = buffer.toString("UTF-8");
            }
            // An empty body becomes an empty JSONObject, while a non-JSON body throws and is
            // handled in the catch below.
            JSONObject json = text.length() > 0 ? new JSONObject(text) : new JSONObject();
            return new RestResponse<>(url, code, json, null, System.currentTimeMillis() - start);
        } catch (Exception e) {
            // code keeps whatever was read before the failure. Example: a 200 answer with an
            // unparsable body returns code 200 plus the exception, which counts as failed.
            return new RestResponse<>(url, code, null, e, System.currentTimeMillis() - start);
        } finally {
            if (conn != null) {
                // Runs on both the success and the exception path.
                conn.disconnect();
            }
        }
    }
}
