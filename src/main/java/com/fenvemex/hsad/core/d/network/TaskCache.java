/*
 * Keeps a static registry of download tasks keyed by task id, shared by all callers. The map is
 * created on the first add and reset to null when its last entry is removed. restartErrorTasks
 * reuses and restarts every cached task whose status is error. All access to the map is guarded by
 * the class lock.
 */
package com.fenvemex.hsad.core.d.network;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.Collection;
import java.util.HashMap;

public class TaskCache {

    /**
     * Raw map from task id to BaseDownloadTask. Adding a task whose id is already present replaces
     * the earlier task.
     */
    private static HashMap tasks;

    public static void addTask(BaseDownloadTask task) {
        synchronized (TaskCache.class) {
            if (tasks == null) {
                tasks = new HashMap();
            }
            tasks.put(task.getId(), task);
        }
    }

    public static void removeTask(int id) {
        synchronized (TaskCache.class) {
            if (tasks != null) {
                // Removing an id that is not present leaves the map unchanged.
                tasks.remove(id);
                if (tasks.isEmpty()) {
                    tasks = null;
                }
            }
        }
    }

    public static void restartErrorTasks() {
        // Quick check without the lock; the null test is repeated under the lock before the map is
        // used.
        if (tasks == null) return;
        synchronized (TaskCache.class) {
            if (tasks != null) {
                Collection<BaseDownloadTask> taskCollection = tasks.values();
                for (BaseDownloadTask task : taskCollection) {
                    if (task.getStatus() == FileDownloadStatus.error) {
                        // The task is reused first so that start can run it again from its error
                        // state.
                        task.reuse();
                        task.start();
                    }
                }
            }
        }
    }
}
