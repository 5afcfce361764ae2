/*
 * Handles one statistics batch: the sent rows are deleted, then the next batch goes at once or
 * uploading pauses for 10 s.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.db.PendingDao;
import com.fenvemex.hslog.db.PendingRecord;
import com.fenvemex.hslog.task.TaskCallback;

import java.util.List;

final class EventUploadCallback implements TaskCallback {
    final PendingDao database;
    final List events;
    final int count;

    EventUploadCallback(PendingDao db, List list, int n) {
        database = db;
        events = list;
        count = n;
    }

    @Override
    public void onSuccess(Object data) {
        PendingRecord event = (PendingRecord) events.get(count - 1);
        database.deleteUpTo(event.getId());
        // Fewer than 10 records is taken as the backlog being drained, so it backs off and tries
        // the daily upload; 10 or more goes straight to the next batch.
        if (count < 10) {
            EventUploader.scheduleRetry();
            DailyUploadScheduler.runDailyUpload();
        } else {
            EventUploader.uploadNext();
        }
    }

    @Override
    public void onError(int code, String msg, Object extra) {
        EventUploader.scheduleRetry();
    }
}
