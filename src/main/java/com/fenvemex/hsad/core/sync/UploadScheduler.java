/*
 * Uploads the cached request logs that AdRequester's reportTiming saves through LogDao, but only
 * when SdkConfig.isPickLogAd() is enabled. A static next-allowed time spaces the runs apart. The
 * task goes to the queued executor, with an OrderUploadCallback that receives the DAO and its last
 * read id.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.databases.cache.LogDao;
import com.fenvemex.hsad.core.task.PickLogAdTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.model.ParamListRequest;

import java.util.List;

public class UploadScheduler {
    static long lastUploadTime;

    /**
     * 上传缓存的请求日志，两次上传至少间隔半小时
     */
    public static void uploadPending(final LogDao reqLogger) {
        if (!SdkConfig.getInstance().isPickLogAd()) {
            return;
        }
        long now;
        synchronized (UploadScheduler.class) {
            now = System.currentTimeMillis();
            if (now < lastUploadTime) {
                return;
            }
            // lastUploadTime holds the earliest time the next run may start. A call at time T sets
            // it to T + 1800000 ms before any logs are read. That means a call with no logs, or
            // one whose upload fails, still starts the full 30-minute wait.
            lastUploadTime = now + 1800000L;
        }
        List<String> orders = reqLogger.getLogs();
        if (orders.size() > 0) {
            PickLogAdTask task = new PickLogAdTask();
            task.setRequestParams(new ParamListRequest(orders));
            task.setCallback(new OrderUploadCallback(reqLogger, reqLogger.getLastReadId()));
            TaskExecutor.getQueuedExecutor().submit(task);
        }
    }
}
