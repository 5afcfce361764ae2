package com.valnezo.sdk.worker;

import com.valnezo.base.thread.MainThread;

/**
 * Runs a task on the kind of thread it asks for.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public enum ThreadType {
        /** The thread that delivers the result. */
        Current,
        /** The main thread. */
        Main,
        /** The parsing pool. */
        Heavy
    }

    public static void run(ThreadType type, Runnable task) {
        if (type == ThreadType.Main) {
            // Already on the main thread, the task runs at once instead of queuing behind pending
            // messages.
            if (MainThread.isCurrent()) {
                task.run();
            } else {
                MainThread.handler.post(task);
            }
        } else if (type == ThreadType.Heavy) {
            WorkerThreads.heavy.execute(task);
        } else {
            // Current runs inline on whichever thread called run.
            task.run();
        }
    }
}
