/*
 * Stores log lines in tb6 and reads back the newest batch for sending. insertLog appends a row.
 * getLogs returns up to 200 newest rows, newest first, replaces a device placeholder in each, and
 * keeps the highest _id it read in lastReadId. Passing getLastReadId to clearLogs deletes that
 * batch and anything older, and trimLogs caps the table at the newest 200 rows. insertLog and
 * getLogs serialize database access on dbHelper.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class LogDao extends BaseDao2 {
    /**
     * Used both as the batch size getLogs reads and as the number of rows trimLogs keeps.
     */
    private static final int MAX_LOG_COUNT = 200;

    /**
     * Newest _id that getLogs read; rows inserted after it were not handed on.
     */
    private long lastReadId;

    public void insertLog(String log) {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("data1", log);
                    db.insert("tb6", null, values);
                    db.close();
                }
            } catch (Exception e) {
                CoreManager.sLog.e(e);
            }
        }
    }

    public void clearLogs(long lastId) {
        // Rows with _id up to and including lastId go, so rows inserted after getLogs ran survive.
        execSql("DELETE FROM tb6 WHERE _id<=?", lastId);
    }

    public long getLastReadId() {
        return lastReadId;
    }

    /**
     * OFFSET 200 picks the 201st newest _id, and everything at or below it is deleted, leaving 200
     * rows. With 200 rows or fewer the subquery yields NULL, the comparison matches nothing, and
     * no row is deleted.
     */
    public void trimLogs() {
        execSql("DELETE FROM tb6 WHERE _id<=(SELECT _id FROM tb6 ORDER BY _id DESC LIMIT 1 OFFSET "
                + MAX_LOG_COUNT + ")");
    }

    public List getLogs() {
        List result = new ArrayList();
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    Cursor cursor = db.rawQuery(
                            "SELECT _id,data1 FROM tb6 ORDER BY _id DESC LIMIT "
                                    + MAX_LOG_COUNT, null);
                    if (cursor != null) {
                        AppInstallChecker checker = AppInstallChecker.getInstance();
                        // Produces "|1|BRAND|MODEL|" followed by the checker's app info, which
                        // replaces every "#notChangeInfo#" in each row.
                        String device = "|1|" + Build.BRAND + "|" + Build.MODEL
                                + "|" + checker.getAppInfo();
                        cursor.moveToFirst();
                        // Rows come in descending _id order, so the first is the newest. An empty
                        // table leaves lastReadId unchanged.
                        if (!cursor.isAfterLast()) {
                            lastReadId = cursor.getLong(cursor.getColumnIndex("_id"));
                        }
                        while (!cursor.isAfterLast()) {
                            String log = cursor.getString(cursor
                                    .getColumnIndex("data1"));
                            // Fill in the device placeholder and mark empty fields as null
                            log = log.replace("#notChangeInfo#", device);
                            // Matches do not overlap, so "a||b" becomes "a|null|b" but "a|||b"
                            // becomes "a|null||b".
                            log = log.replace("||", "|null|");
                            result.add(log);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    db.close();
                }
            } catch (Exception e) {
                // On error the rows read so far are returned, and lastReadId may already point
                // past rows that were not added.
                CoreManager.sLog.e(e);
            }
        }
        return result;
    }
}
