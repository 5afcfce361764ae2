package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.cache.LogDao;
import com.fenvemex.hsad.core.interfaces.ResultCallback;

/**
 * Clears the uploaded order logs (up to the newest one read) on success; on failure pushes
 * UploadScheduler's last-upload mark one minute into the future.
 */
final class OrderUploadCallback implements ResultCallback {
    final LogDao target;
    final long lastLogId;

    OrderUploadCallback(LogDao orderLogsSQLiteHelper, long lastLogId) {
        target = orderLogsSQLiteHelper;
        this.lastLogId = lastLogId;
    }

    @Override
    public void onSuccess(Object obj) {
        target.clearLogs(lastLogId);
    }


    @Override
    public void onFailed(int i, String str, Object obj) {
        // Sixty seconds ahead of now, so a check against lastUploadTime sees the upload as recent
        // and waits.
        UploadScheduler.lastUploadTime = System.currentTimeMillis() + 60000L;
    }
}
