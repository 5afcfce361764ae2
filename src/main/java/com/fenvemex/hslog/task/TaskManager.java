/*
 * Runs BaseTasks on one shared thread pool held in a static singleton.
 */
package com.fenvemex.hslog.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private static final int CORE_POOL_SIZE = 2;
    /**
     * At least 2 threads: with 8 processors the maximum is max(8 / 2, 2) = 4, and with 2
     * processors it is max(1, 2) = 2.
     */
    private static final int MAX_POOL_SIZE = Math.max(Runtime.getRuntime().availableProcessors() / 2,
            CORE_POOL_SIZE);

    /**
     * A SynchronousQueue holds no tasks, so a submit succeeds only if an idle thread takes it or a
     * new thread can start below MAX_POOL_SIZE; otherwise execute rejects it.
     */
    private static TaskManager instance = new TaskManager(CORE_POOL_SIZE, MAX_POOL_SIZE, new SynchronousQueue());

    private ThreadPoolExecutor executor;

    public static TaskManager getInstance() {
        return instance;
    }

    private TaskManager(int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> workQueue) {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, workQueue);
        // Even the 2 core threads end after 60 idle seconds, so an idle pool keeps no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public boolean submit(BaseTask task) {
        if (task == null) {
            return false;
        }

        try {
            executor.execute(task);
            return true;
        } catch (Exception e) {
            // A rejected task never runs, so its callback gets code 15001 here, on the submitting
            // thread.
            task.notifyError(15001, "TaskManagerExecEpt", null);
            return false;
        }
    }
}
