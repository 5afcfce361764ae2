/*
 * Holds two lazily created, process-wide thread pools and submits NetworkTasks to them, turning a
 * rejected submission into a 15001 failure callback.
 */
package com.fenvemex.hsad.core.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static TaskExecutor cachedInstance;
    private static TaskExecutor queuedInstance;

    private ThreadPoolExecutor pool;
    /**
     * At least 2 CPUs are assumed, so coreThreads (2 to 4) never exceeds the queued pool's maximum
     * of cpuCount. Example with 8 CPUs: 4 core threads, 17 max.
     */
    private static final int cpuCount = Math.max(Runtime.getRuntime().availableProcessors(), 2);
    private static final int coreThreads = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxThreads = cpuCount * 2 + 1;

    private TaskExecutor(int coreSize, int maxSize, BlockingQueue queue) {
        this.pool = new ThreadPoolExecutor(coreSize, maxSize, 60L, TimeUnit.SECONDS, queue);
        this.pool.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getCachedExecutor() {
        if (cachedInstance == null) {
            synchronized (TaskExecutor.class) {
                if (cachedInstance == null) {
                    // SynchronousQueue holds no tasks, so each needs a free or new thread; once
                    // maxThreads are busy, submissions are rejected.
                    cachedInstance = new TaskExecutor(coreThreads, maxThreads, new SynchronousQueue());
                }
            }
        }
        return cachedInstance;
    }

    public static TaskExecutor getQueuedExecutor() {
        if (queuedInstance == null) {
            synchronized (TaskExecutor.class) {
                if (queuedInstance == null) {
                    // Threads beyond the core are added only when the 128-slot queue is full;
                    // rejection follows once cpuCount threads are busy too.
                    queuedInstance = new TaskExecutor(coreThreads, cpuCount, new LinkedBlockingQueue(128));
                }
            }
        }
        return queuedInstance;
    }

    public boolean submit(NetworkTask task) {
        // A null task returns false with no callback.
        if (task != null) {
            try {
                this.pool.execute(task);
                return true;
            } catch (Exception e) {
                task.notifyFailure(15001, "TaskManagerExecEpt", null);
            }
        }
        return false;
    }
}
