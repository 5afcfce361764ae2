/*
 * Finishes a PendingUploader run. On success it calls GdtLogDao.deleteBefore with the timestamp
 * taken when the upload began. On either outcome it clears the uploading flag so the next upload
 * can start.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.cache.GdtLogDao;
import com.fenvemex.hsad.core.interfaces.ResultCallback;

final class PendingUploadCallback implements ResultCallback {
    final GdtLogDao db;
    final long timestamp;

    PendingUploadCallback(GdtLogDao dao, long time) {
        this.db = dao;
        this.timestamp = time;
    }

    @Override
    public void onSuccess(Object result) {
        db.deleteBefore(timestamp);
        PendingUploader.uploading = false;
    }

    @Override
    public void onFailed(int code, String message, Object extra) {
        PendingUploader.uploading = false;
    }
}
