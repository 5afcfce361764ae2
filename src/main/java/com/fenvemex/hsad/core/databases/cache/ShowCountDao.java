/*
 * Counts shows per day in tb4 and lists the ads whose show count has reached the stored limit
 * (data1 slot, data2 ad id, data3 type, data4 app key, data5 limit, data6 count, data7 date).
 * recordShow updates a row matched by type and app key through updateShowCount, or inserts a new
 * one. findShows reads today's rows for a slot and app key whose count is at least the limit.
 * setLimit writes a single limit into every row, skipping the write when the static cachedLimit
 * already matches.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.databases.entity.ShowRecord;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowCountDao extends BaseDao2 {
    /**
     * The limit last known to be in tb4's data5, where 0 means not yet read. Being static, it is
     * shared by all instances.
     */
    private static int cachedLimit;

    public void recordShow(ShowRecord showRecord) {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    String now = new SimpleDateFormat("yyyyMMdd",
                            Locale.getDefault()).format(new Date());
                    // The type is inlined and the app key bound. Slot and ad id are not part of
                    // the match, and only the first matching row is used.
                    Cursor cursor = db.rawQuery(
                            "SELECT _id,data7 FROM tb4 WHERE data3="
                            + showRecord.getType() + " AND data4=?",
                            new String[]{String.valueOf(showRecord.getAppKey())});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            // A row with a positive _id is updated in place, and the cursor and
                            // database are closed before returning. Otherwise a new row is
                            // inserted below.
                            if (id > 0) {
                                updateShowCount(db, id,
                                        now.equals(cursor.getString(cursor.getColumnIndex("data7"))) ? null : now);
                                cursor.close();
                                db.close();
                                return;
                            }
                        }
                        cursor.close();
                    }
                    // A new row starts with count 1, dated today, with the record's limit.
                    // setLimit may later overwrite that limit.
                    ContentValues values = new ContentValues();
                    values.put("data1", showRecord.getSlot());
                    values.put("data2", showRecord.getAdId());
                    values.put("data3", showRecord.getType());
                    values.put("data4", showRecord.getAppKey());
                    values.put("data5", showRecord.getLimit());
                    values.put("data6", 1);
                    values.put("data7", now);
                    db.insert("tb4", null, values);
                    db.close();
                }
            } catch (Exception e) {
                CoreManager.sLog.e(e);
            }
        }
    }

    // A null date means the stored day is today: increment; otherwise restart the count for the new day.
    private void updateShowCount(SQLiteDatabase db, int id, String date) {
        // Today's date is inlined as a quoted literal, and _id selects the single row.
        String sql = date == null ? "UPDATE tb4 SET data6=data6+1"
                : ("UPDATE tb4 SET data6=1,data7='" + date + "'");
        db.execSQL(sql + " WHERE _id=" + id);
    }

    public List findShows(String slot, String appKey) {
        List result = new ArrayList();
        // There is no positive-limit filter here, so a row whose limit is 0 matches as soon as it
        // exists today, since its count starts at 1.
        String sql = "SELECT data2,data3 FROM tb4 WHERE data1=? AND data4=? AND data7='"
                + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                + "' AND data6>=data5";

        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    // String.valueOf binds a null slot or app key as the text "null", not as SQL
                    // NULL.
                    Cursor cursor = db.rawQuery(sql,
                            new String[]{String.valueOf(slot), String.valueOf(appKey)});
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ShowRecord record = new ShowRecord();
                            record.setAdId(cursor.getInt(cursor
                                    .getColumnIndex("data2")));
                            record.setType(cursor.getInt(cursor
                                    .getColumnIndex("data3")));
                            result.add(record);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    db.close();
                }
            } catch (Exception e) {
                CoreManager.sLog.e(e);
            }
        }

        return result;
    }

    /**
     * Applies one limit to every row of tb4. Zero or negative values are ignored.
     */
    public void setLimit(int limit) {
        if (limit <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        // When cachedLimit is unknown, the data5 value of the first row returned seeds it if
        // positive, so an equal limit then needs no write. The check is repeated under the lock so
        // concurrent callers read only once.
        if (cachedLimit == 0) {
            synchronized (dbHelper) {
                if (cachedLimit == 0) {
                    try {
                        db = dbHelper.getReadableDatabase();
                        if (db.isOpen()) {
                            Cursor cursor = db.rawQuery("SELECT data5 FROM tb4", null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int maxCount = cursor.getInt(cursor.getColumnIndex("data5"));
                                    if (maxCount > 0) {
                                        cachedLimit = maxCount;
                                    }
                                }
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        CoreManager.sLog.e(e);
                    }
                }
            }
        }
        // Example: stored 5 and new limit 5 means no UPDATE; new limit 8 sets data5 to 8 in every
        // row and cachedLimit to 8. cachedLimit changes only after execSQL succeeds, so a failed
        // write is tried again on the next call.
        if (cachedLimit != limit) {
            synchronized (dbHelper) {
                if (cachedLimit != limit) {
                    String sql = "UPDATE tb4 SET data5=" + limit;
                    try {
                        // Reuses the database opened by the read step when there was one.
                        if (db == null) {
                            db = dbHelper.getReadableDatabase();
                        }
                        if (db.isOpen()) {
                            db.execSQL(sql);
                            cachedLimit = limit;
                            db.close();
                        }
                    } catch (Exception e) {
                        CoreManager.sLog.e(e);
                    }
                }
            }
        }
    }
}
