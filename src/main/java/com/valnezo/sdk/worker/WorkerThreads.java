package com.valnezo.sdk.worker;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared threads: one looper thread for small bookkeeping and a pool for parsing.
 */
public final class WorkerThreads {
    public static final HandlerThread background;
    /**
     * At most two parsing tasks run at once; the rest wait in the pool's queue.
     */
    public static final ExecutorService heavy = Executors.newFixedThreadPool(2);

    static {
        // Started when the class first loads, so its looper exists before any handler is built on
        // it.
        background = new HandlerThread("valnezo-background");
        background.start();
    }

    private WorkerThreads() {
    }
}
