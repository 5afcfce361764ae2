/*
 * Runs plain HTTP GETs and single-file multipart uploads off the caller's thread, through one
 * cached thread pool owned by a lazily created singleton. Each request method queues one Runnable
 * that opens an HttpURLConnection with the shared timeouts, treats any status other than 200 or
 * any IOException as failure, reads a successful body through readAll, and disconnects in finally.
 * Uploads also report progress through onProcess while the file streams, before the status is
 * read.
 */
package com.torvovio.fast.hollyucjar;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GET and file upload on a background thread. Callbacks run on that thread; callers
 * post to their own handler to touch views.
 */
public class HttpUtils {

    /**
     * Applied to connect and to each read separately, so a slow but steady transfer can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * volatile so the double-checked getInstance never hands another thread a reference to a
     * half-built instance.
     */
    private static volatile HttpUtils sInstance;

    /**
     * Cached pool: each queued request gets an idle thread or a new one, so GETs and uploads run
     * concurrently and their callbacks may arrive in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public interface HttpResponseCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }

    public interface HttpResponseFileCallback {
        void onSuccess(String result);

        /**
         * Bytes sent so far out of the file's size
         */
        void onProcess(long tranferedNum, long totalNum);

        void onFailure();
    }

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * GET the url; a response other than 200 counts as a failure
     */
    public void requestGet(final String url, final HttpResponseCallback<String> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    // getResponseCode sends the request and reads the status line; any other
                    // status, such as 204, lands here as a failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFailure();
                        return;
                    }
                    // readAll closes the stream, and disconnect in finally then frees the
                    // connection on every path.
                    callback.onSuccess(readAll(connection.getInputStream()));
                } catch (IOException e) {
                    callback.onFailure();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * POST the file as multipart/form-data (field "file")
     */
    public void upLoadFile(final String url, final String filePath, final HttpResponseFileCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null path, a directory or a missing file fails before any connection is
                // opened.
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.isFile()) {
                    callback.onFailure();
                    return;
                }
                // The boundary is "----" plus the UUID's 32 hex digits, so it is unlikely to occur
                // inside the file bytes.
                String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                    // Read once before streaming; onProcess reports against this size, so sent
                    // reaches total at the end only if the file does not change meanwhile.
                    long total = file.length();
                    // The body is a single part: boundary line, headers, blank line, raw bytes,
                    // then the closing boundary with its two trailing dashes. try-with-resources
                    // closes both streams before the response is read.
                    try (DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                         InputStream in = new FileInputStream(file)) {
                        out.writeBytes("--" + boundary + "\r\n");
                        out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                        byte[] buffer = new byte[8192];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Called once per chunk on the pool thread; for a 20000-byte file,
                            // reads of full buffers report 8192, 16384, then 20000.
                            callback.onProcess(sent, total);
                        }
                        out.writeBytes("\r\n--" + boundary + "--\r\n");
                        out.flush();
                    }
                    // The status is read only after the output stream is closed, which completes
                    // the request body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFailure();
                        return;
                    }
                    callback.onSuccess(readAll(connection.getInputStream()));
                } catch (IOException e) {
                    callback.onFailure();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Closes the given stream and decodes all bytes as UTF-8 at once, so a multibyte character
     * split across two reads is not garbled.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
