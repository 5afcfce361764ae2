package com.valnezo.common.remote.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls of the store; run them on a worker thread.
 */
public final class HttpRequester {
    private static final int TIMEOUT_MILLIS = 15000;

    private HttpRequester() {
    }

    /** Result of one call: the status code and the body text. */
    public static final class Result {
        public final int code;
        public final String body;

        Result(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isOk() {
            // Any 2xx is success, unlike HttpUtils, which accepts only 200.
            return code >= 200 && code < 300;
        }
    }

    public static String encode(Map<String, String> params) {
        // A null or empty map gives "", and execute then leaves the URL unchanged.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are left out entirely, not sent as empty.
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder encodes a space as "+", which is form encoding.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends a request with the params in the query and the optional body, and returns the answer.
     */
    public static Result execute(String method, String url, Map<String, String> query, byte[] body,
                                 String contentType) throws IOException {
        String q = encode(query);
        // Example: url "a?x=1" with query "y=2" gives "a?x=1&y=2"; url "a" gives "a?y=2".
        String full = q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method);
            // Content-Type is sent only with a body, so a GET carries none.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // This call sends the request if it has not gone yet, and blocks for the status.
            int code = conn.getResponseCode();
            // Codes 400 and up come on the error stream, which may be null; that case yields an
            // empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : com.valnezo.common.util.StreamUtils.readAll(in);
            if (in != null) {
                in.close();
            }
            return new Result(code, text);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the params as a form and hands the answer body to the parser; a failed call gives the
     * parser an empty body. Returns what the parser returned.
     */
    public static Object post(String url, Map<String, String> params, ResponseParser parser) {
        String text;
        try {
            Result result = execute("POST", url, null, encode(params).getBytes("UTF-8"),
                    "application/x-www-form-urlencoded");
            text = result.body;
        } catch (IOException e) {
            text = "";
        }
        try {
            return parser.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (IOException e) {
            return null;
        }
    }
}
