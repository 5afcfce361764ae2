/*
 * Resolves a picture by a key made of the url and the requested size. A hit in the shared memory
 * cache is shown at once. Otherwise a pool thread fetches the picture, caches it and posts it to
 * the main thread. fetch keeps each download in the images directory under a name hashed from the
 * url, then decodes it with a power-of-two sample chosen from the requested size. A late answer is
 * shown only if the view still reports the same url through getUrl.
 */
package com.valnezo.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.valnezo.base.thread.MainThread;
import com.valnezo.common.util.Hashing;
import com.valnezo.sdk.SdkConfig;
import com.valnezo.sdk.storage.StoragePaths;
import com.valnezo.sdk.widget.DTImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures for the store's image views: from memory, then the disk cache, then the network
 * (the file is kept on disk). A GIF shows its first frame.
 */
final class DefaultImageLoader implements DTImageView.ImageLoader {
    /**
     * Three threads limit how many fetches and decodes run at once; further loads wait in the
     * pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The limit is 8 MiB of pixel bytes, because sizeOf counts each bitmap's byte count; the least
     * recently used entries are dropped first.
     */
    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public void load(final DTImageView view, final String url, final int width, final int height) {
        // The size is part of the key because one url decoded at different sizes gives different
        // bitmaps, e.g. "u@120x120" and "u@-1x-1".
        final String key = url + "@" + width + "x" + height;
        Bitmap cached = memory.get(key);
        if (cached != null) {
            // A memory hit is set at once on the calling thread; DTImageView.load has just stored
            // this url, so no staleness check is needed.
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url, width, height);
                // A failed fetch leaves the view blank, since DTImageView.load already cleared its
                // drawable.
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached even if the view has moved on, so a later request for the
                // same key is a memory hit.
                memory.put(key, bitmap);
                MainThread.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views are reused, so by now this view may show another url; only a view
                        // whose url still matches gets the bitmap.
                        if (url.equals(view.getUrl())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url, int width, int height) {
        try {
            File file = null;
            // Without an application context there is no disk cache, and the response stream is
            // decoded directly at full size.
            if (SdkConfig.context != null) {
                File dir = StoragePaths.getDirectory(SdkConfig.context, "images");
                dir.mkdirs();
                file = new File(dir, Hashing.hash(url));
            }
            if (file == null || !file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() != 200) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    if (file == null) {
                        return BitmapFactory.decodeStream(in);
                    }
                    // The thread id in the temporary name stops two threads fetching the same url
                    // from writing one file; the rename then publishes the complete file.
                    File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    if (!tmp.renameTo(file) && !file.exists()) { // a fetch of the same url may have kept it first
                        return null;
                    }
                } finally {
                    conn.disconnect();
                }
            }
            // This first decode reads only the dimensions, so the sample size is chosen before any
            // pixels are allocated.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            if (width > 0 && height > 0) {
                // The sample doubles while one more halving still covers the requested size in
                // both dimensions. For an 800x600 picture and 120x120: 2 gives 400x300, 4 gives
                // 200x150, and 8 would give 100x75, so the sample stays 4.
                while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            return null;
        }
    }
}
