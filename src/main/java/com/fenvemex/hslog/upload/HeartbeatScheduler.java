/*
 * Sends a GetConfigTask at most once per 24 hours, using nextHeartbeat as a shared due time that
 * HeartbeatCallback can pull earlier.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.model.BaseInfoRequest;
import com.fenvemex.hslog.task.GetConfigTask;
import com.fenvemex.hslog.task.TaskManager;

public class HeartbeatScheduler {
    public static void sendHeartbeat() {
        long now = System.currentTimeMillis();
        if (now - nextHeartbeat < 0L) {
            return;
        }
        nextHeartbeat = 24 * 60 * 60 * 1000L + now;
        GetConfigTask task = new GetConfigTask();
        task.setParams(new BaseInfoRequest());
        task.setCallback(new HeartbeatCallback(now));
        TaskManager.getInstance().submit(task);
    }

    /**
     * Long.MAX_VALUE keeps sendHeartbeat idle until nextHeartbeat is lowered, because now minus it
     * is a large negative number.
     */
    public static long nextHeartbeat = Long.MAX_VALUE;
}
