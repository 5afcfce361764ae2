package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.cache.LogDao;
import com.fenvemex.hsad.core.interfaces.ResultCallback;

/**
 * Clears the order log on success; on failure pushes UploadScheduler's last-upload mark one minute
 * into the future.
 */
final class OrderUploadCallback implements ResultCallback {
    final LogDao target;

    OrderUploadCallback(LogDao orderLogsSQLiteHelper) {
        target = orderLogsSQLiteHelper;
    }

    @Override
    public void onSuccess(Object obj) {
        target.clearLogs();
    }


    @Override
    public void onFailed(int i, String str, Object obj) {
        // Sixty seconds ahead of now, so a check against lastUploadTime sees the upload as recent
        // and waits.
        UploadScheduler.lastUploadTime = System.currentTimeMillis() + 60000L;
    }
}
