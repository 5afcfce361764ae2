/*
 * Tracks per-ad daily counts in table tb5 and tells callers which ads in a slot have reached their
 * daily limit. recordCount bumps today's row for an ad, restarts it on a new day, or inserts a
 * fresh one. Whenever the set of capped ads may have changed, it evicts that slot's cached answer.
 * lookup answers from a static map and fills a missing entry through queryCounts, which reads only
 * today's rows whose count is at or above a positive limit (data1 slot, data2 ad id, data3 count,
 * data4 limit, data5 date). Database work is serialized on dbHelper and map access on the map
 * itself.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.databases.entity.CountRecord;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AdCountDao extends BaseDao2 {
    /**
     * Maps a slot to a comma-joined list of adId#count pairs, or to "" when queryCounts found
     * none. It is created by the first lookup and shared by every instance.
     */
    private static HashMap cache;

    // Results are cached per slot as "adId#count" pairs; an empty string marks a slot without entries.
    public static String lookup(String slot) {
        // On first use the map is built and clearOldCounts deletes every tb5 row not dated today,
        // so only today's counts remain.
        if (cache == null) {
            synchronized (AdCountDao.class) {
                cache = new HashMap();
                new AdCountDao().clearOldCounts();
            }
        }
        String result;
        synchronized (cache) {
            result = (String) cache.get(slot);
            if (result == null) {
                // queryCounts returns at most 100 rows for this slot that are dated today, have a
                // positive limit and have a count that has reached it.
                List countRecords = new AdCountDao().queryCounts(slot);
                if (countRecords.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (Iterator i = countRecords.iterator(); i.hasNext();) {
                        CountRecord record = (CountRecord) i.next();
                        sb.append(record.getAdId()).append("#").append(record.getCount())
                                .append(",");
                    }
                    // Drops the trailing comma: records (7, 3) and (9, 5) yield "7#3,9#5".
                    sb.deleteCharAt(sb.length() - 1);
                    result = sb.toString();
                    cache.put(slot, result);
                } else {
                    // The first empty query still returns null because result is not reassigned
                    // here. Later hits on "" are mapped to null below, so callers see null in both
                    // cases.
                    cache.put(slot, "");
                }
            } else if (result.length() == 0) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Removing the entry forces the next lookup for the slot to query tb5 again. It relies on
     * lookup having created the map first.
     */
    private void removeCache(String slot) {
        synchronized (cache) {
            cache.remove(slot);
        }
    }

    /**
     * Counts one event for the record's ad for today. The existing row is found by ad id alone
     * (data2), not by slot.
     */
    public void recordCount(CountRecord countRecord) {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    // The yyyyMMdd string is compared with the stored data5, so any change of day
                    // takes the reset branch below.
                    String now = new SimpleDateFormat("yyyyMMdd",
                            Locale.getDefault()).format(new Date());
                    int adId = countRecord.getAdId();
                    Cursor cursor = db.rawQuery(
                            "SELECT data3,data4,data5 FROM tb5 WHERE data2=" + adId, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int count = cursor.getInt(cursor.getColumnIndex("data3"));
                            // Only a found row with a positive count is updated, and then the
                            // method returns early. If no row is found, or the row's count is 0 or
                            // less, control falls through to the insert below, which adds a new
                            // row.
                            if (count > 0) {
                                boolean needUpdateMaxShowCount;
                                StringBuilder sql = new StringBuilder();
                                // On the same day the SQL increments and the local count is raised
                                // as well, so the cap check below sees the new value. On a new day
                                // the count restarts at 1 with today's date.
                                if (now.equals(cursor.getString(cursor.getColumnIndex("data5")))) {
                                    sql.append("UPDATE tb5 SET data3").append("=data3+1");
                                    count++;
                                } else {
                                    sql.append("UPDATE tb5 SET data3=1,data5='")
                                            .append(now).append("'");
                                    count = 1;
                                    // After a day change the slot's cached list describes old
                                    // counts, so it is evicted.
                                    removeCache(countRecord.getSlot());
                                }
                                int maxCount = countRecord.getLimit();
                                int curMaxCount = cursor.getInt(cursor.getColumnIndex("data4"));
                                // A limit from the caller that differs from the stored one
                                // overwrites data4, because queryCounts compares counts against
                                // data4.
                                if (curMaxCount != maxCount) {
                                    needUpdateMaxShowCount = true;
                                    sql.append(",data4=").append(maxCount);
                                } else {
                                    needUpdateMaxShowCount = false;
                                }
                                sql.append(" WHERE data2=").append(adId);
                                db.execSQL(sql.toString());
                                // && binds tighter than ||. The slot is evicted when a positive
                                // limit is now reached, or whenever the limit changed. Example:
                                // limit 3, stored count 2 on the same day gives count 3, 3 >= 3,
                                // so the next lookup lists this ad.
                                if (maxCount > 0 && count >= maxCount
                                        || needUpdateMaxShowCount) {
                                    removeCache(countRecord.getSlot());
                                }
                                cursor.close();
                                db.close();
                                return;
                            }
                        }
                        cursor.close();
                    }

                    // A new row starts at count 1, dated today, with the caller's limit.
                    ContentValues values = new ContentValues();
                    values.put("data1", countRecord.getSlot());
                    values.put("data2", adId);
                    values.put("data3", 1);
                    values.put("data4", countRecord.getLimit());
                    values.put("data5", now);
                    db.insert("tb5", null, values);
                    // A limit of 1 is already reached by this first event, so the slot's cached
                    // list is evicted at once.
                    if (1 == countRecord.getLimit()) {
                        removeCache(countRecord.getSlot());
                    }
                    db.close();
                }
            } catch (Exception e) {
                // Any database error is logged and the event goes uncounted.
                CoreManager.sLog.e(e);
            }
        }
    }

    /**
     * Deletes every tb5 row whose date is not today's yyyyMMdd string.
     */
    private void clearOldCounts() {
        String now = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault()).format(new Date());
        execSql("DELETE FROM tb5 WHERE data5!='" + now + "'");
    }

    private List queryCounts(String slot) {
        List result = new ArrayList();
        // The slot is bound as a parameter and today's date is inlined. data4>0 excludes rows that
        // carry no limit.
        String sql = "SELECT data2,data3 FROM tb5 WHERE data1=? AND data5='"
                + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                + "' AND data4>0 AND data3>=data4 LIMIT 100";

        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (db.isOpen()) {
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(slot)});
                    if (cursor != null) {
                        // On an empty cursor moveToFirst fails and isAfterLast is already true, so
                        // the loop is skipped and an empty list is returned.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            CountRecord record = new CountRecord();
                            record.setAdId(cursor.getInt(cursor
                                    .getColumnIndex("data2")));
                            record.setCount(cursor.getInt(cursor
                                    .getColumnIndex("data3")));
                            result.add(record);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    db.close();
                }
            } catch (Exception e) {
                // After an error the list holds whatever rows were read before it, possibly none.
                CoreManager.sLog.e(e);
            }
        }
        return result;
    }
}
