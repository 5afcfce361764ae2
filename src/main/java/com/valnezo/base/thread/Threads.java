package com.valnezo.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs callbacks on the thread a caller asked for.
 */
public final class Threads {
    private static final ExecutorService background = Executors.newCachedThreadPool();

    private Threads() {
    }

    public enum Scheduler {
        /** The thread that delivers the result. */
        Current,
        /** The main thread. */
        Main,
        /** A pooled background thread. */
        Background
    }

    public static void run(Scheduler scheduler, Runnable task) {
        if (scheduler == Scheduler.Main) {
            // Already on the main thread, so the task runs at once, before run() returns, instead
            // of being queued.
            if (MainThread.isCurrent()) {
                task.run();
            } else {
                MainThread.handler.post(task);
            }
        } else if (scheduler == Scheduler.Background) {
            background.execute(task);
        } else {
            // Current, and any other value, runs inline on the calling thread.
            task.run();
        }
    }
}
