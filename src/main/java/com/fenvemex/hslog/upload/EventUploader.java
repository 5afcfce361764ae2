/*
 * Uploads pending statistics records one StatisticsTask at a time. tryUpload starts a run and
 * uploadNext sends a batch. EventUploadCallback then either sends the next batch or calls
 * scheduleRetry. ready marks a run in progress, and nextRetryTime is the earliest restart.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.db.PendingDao;
import com.fenvemex.hslog.db.PendingRecord;
import com.fenvemex.hslog.model.DeviceReportRequest;
import com.fenvemex.hslog.task.StatisticsTask;
import com.fenvemex.hslog.task.TaskManager;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class EventUploader {
    private static ReentrantLock lock = new ReentrantLock();

    public static void tryUpload() {
        // tryLock lets concurrent callers skip instead of waiting, and ready is checked again
        // under the lock so only one starts a run. ready starts true, so nothing starts until it
        // is cleared.
        if (!ready && lock.tryLock()) {
            if (!ready && System.currentTimeMillis() - nextRetryTime > 0L) {
                ready = true;
                // The lock is released before uploadNext because ready already keeps other callers
                // out.
                lock.unlock();
                uploadNext();
            } else {
                lock.unlock();
            }
        }
    }

    static void uploadNext() {
        PendingDao dao = PendingDao.getInstance();
        List<PendingRecord> pendingList = dao.loadPending();
        int count = pendingList.size();
        if (count > 0) {
            StatisticsTask statisticsTask = new StatisticsTask();
            statisticsTask.setParams(new DeviceReportRequest(pendingList));
            statisticsTask.setCallback(new EventUploadCallback(dao, pendingList, count));
            TaskManager.getInstance().submit(statisticsTask);
        } else {
            scheduleRetry();
        }
    }

    static void scheduleRetry() {
        // A call at t ms lets tryUpload start again once the clock passes t + 10000.
        nextRetryTime = System.currentTimeMillis() + 10 * 1000L;
        ready = false;
    }

    public static boolean ready = true;
    private static long nextRetryTime;
}
