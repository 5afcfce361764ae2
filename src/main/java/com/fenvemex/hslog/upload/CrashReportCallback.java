/*
 * Handles the result of one crash-report batch by deleting the sent rows and setting when
 * CrashReporter.uploadPending may start another.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.db.EventDao;
import com.fenvemex.hslog.db.EventRecord;
import com.fenvemex.hslog.task.TaskCallback;

import java.util.List;

class CrashReportCallback implements TaskCallback {
    final CrashReporter reporter;
    final EventDao database;
    final List records;
    final int recordCount;

    CrashReportCallback(CrashReporter outer, EventDao db, List recs, int count) {
        reporter = outer;
        database = db;
        records = recs;
        recordCount = count;
    }

    @Override
    public void onSuccess(Object data) {
        EventRecord event = (EventRecord) records.get(recordCount - 1);
        database.deleteUpTo(event.getId());
        // A batch of under 5 records pushes the next upload 30 min out; 5 or more leaves
        // nextUploadTime as is, so the next check can send at once.
        if (recordCount < 5) {
            CrashReporter.nextUploadTime = System.currentTimeMillis() + 30 * 60 * 1000L;
        }
        // enabled is cleared in both outcomes, and this lets uploadPending start another batch.
        reporter.enabled = false;
    }

    @Override
    public void onError(int code, String msg, Object extra) {
        // A failure at t ms allows a new batch once the clock passes t + 120000.
        CrashReporter.nextUploadTime = System.currentTimeMillis() + 2 * 60 * 1000L;
        reporter.enabled = false;
    }
}
