/*
 * Sends recent GdtLogDao entries to the server through a PickLogAdTask on the queued executor,
 * allowing one upload in flight. The static uploading flag is checked once without a lock, then
 * checked again and set under the class lock. PendingUploadCallback clears the flag when the task
 * ends, and this method clears it itself when there is nothing to send.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.cache.GdtLogDao;
import com.fenvemex.hsad.core.task.PickLogAdTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.model.ParamListRequest;

import java.util.List;

public class PendingUploader {
    static boolean uploading;

    public static void upload(final GdtLogDao gdtLogDao) {
        if (uploading) {
            return;
        }
        synchronized (PendingUploader.class) {
            if (uploading) {
                return;
            }
            uploading = true;
        }

        try {
            long now = System.currentTimeMillis();
            // The same timestamp is passed to loadRecent and to the callback, so the deletion
            // after a successful upload uses the moment the entries were read.
            List<String> orders = gdtLogDao.loadRecent(now);
            if (orders.size() > 0) {
                PickLogAdTask task = new PickLogAdTask();
                task.setRequestParams(new ParamListRequest(orders));
                task.setCallback(new PendingUploadCallback(gdtLogDao, now));
                TaskExecutor.getQueuedExecutor().submit(task);
            } else {
                uploading = false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
