/*
 * Runs background work on one shared cached pool, which makes threads on demand and reuses idle
 * ones.
 */
package com.ellaza.ads.base.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background threads of the ad client.
 */
public final class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ads-task-" + (++count));
            // Daemon threads do not keep the process's JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
