/*
 * Gzip-compresses outgoing request bodies. A request that has a body and no Content-Encoding
 * header gets a copy of itself with that header set to gzip and a body that compresses the
 * original while it is written. The original body is streamed through the compressor, never
 * buffered whole.
 */
package com.syvovan.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses request bodies with gzip and marks them with Content-Encoding: gzip. Requests
 * without a body, or already encoded, pass unchanged.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests with no body have nothing to compress, and an existing Content-Encoding header
        // means the body is already encoded, so compressing again would corrupt it.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        // The HTTP method is kept; only the header and the body change.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // The media type of the uncompressed body is kept, since gzip is shown through
                // Content-Encoding rather than Content-Type.
                return body.contentType();
            }

            // A length of -1 tells OkHttp the size is unknown, so the body is sent with chunked
            // transfer encoding.
            @Override
            public long contentLength() {
                // The compressed length is not known in advance.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the deflater and writes the gzip trailer; without
                // it the server would receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
