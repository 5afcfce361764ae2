package com.ellaza.ads.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainThread {
    /**
     * Bound to the main looper, so posted work always runs on the main thread, whichever thread
     * posts it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when already on the main thread, else posts.
     */
    public static void run(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the runnable runs before run returns, ahead of work already
            // queued.
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
