/*
 * Keeps one counter row per log type in table tb7, with the type in data1, the counts in data2 and
 * the creation time in millis in data3. incrementCounter bumps a row or creates it, but only while
 * the config's GDT switch is on. loadRecent reads rows older than a cut-off and deleteBefore
 * removes them.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class GdtLogDao extends BaseDao2 {

	public static final String LOG_TYPE = "gdt-log";

	public static final String ERROR_TYPE = "gdt-error";

	public static final int INDEX_0 = 0;

	public static final int INDEX_1 = 1;

	public static final int INDEX_2 = 2;

	public static final int INDEX_3 = 3;

	public static final int INDEX_5 = 5;

	public static final int INDEX_6 = 6;

	private static final int FIELD_COUNT = 7;

	public void incrementCounter(String type, int index) {
		if (!SdkConfig.getInstance().isGdtSwitch()) {
			return;
		}
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return;
				}
				String sql = "SELECT _id,data2 FROM tb7 WHERE data1=?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });
				int id = -1;
				StringBuilder value = new StringBuilder();
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						id = cursor.getInt(cursor.getColumnIndex("_id"));
						if (id > 0) {
							String oldValue = cursor.getString(cursor.getColumnIndex("data2"));
							try {
								if (type.startsWith(LOG_TYPE)) {
									// A gdt-log row holds seven '|'-joined counters and index
									// picks one, so "0|2|0|0|0|0|0" with index 1 becomes
									// "0|3|0|0|0|0|0"; a bad index or field is caught below and
									// the row stays as it was.
									String[] items = oldValue.split("\\|");
									items[index] = String.valueOf(Integer.parseInt(items[index]) + 1);
									value.append(items[0]);
									for (int i = 1; i < FIELD_COUNT; i++) {
										value.append("|").append(items[i]);
									}
								} else if (type.startsWith(ERROR_TYPE)) {
									// A gdt-error row holds one count, so index is ignored.
									value.append((Integer.parseInt(oldValue) + 1));
								}
								db.execSQL("UPDATE tb7 SET data2='" + value.toString() + "' WHERE _id=" + id);
							} catch (Throwable error) {
								error.printStackTrace();
							}
						}
					}
					cursor.close();
				}
				if (id <= 0) {
					ContentValues cv = new ContentValues();
					cv.put("data1", type);
					if (type.startsWith(LOG_TYPE)) {
						// A new gdt-log row is all zeros except a 1 at index, so index 2 gives
						// "0|0|1|0|0|0|0"; a new gdt-error row starts at "1".
						value.append(index == 0 ? "1" : "0");
						for (int i = 1; i < FIELD_COUNT; i++) {
							value.append("|").append(index == i ? "1" : "0");
						}
					} else if (type.startsWith(ERROR_TYPE)) {
						value.append("1");
					}
					cv.put("data2", value.toString());
					// Set only on creation, so later increments do not make a row count as recent.
					cv.put("data3", System.currentTimeMillis());
					db.insert("tb7", null, cv);
				}
				db.close();
			} catch (Exception error) {
				CoreManager.sLog.e(error);
			}
		}
	}

	public void deleteBefore(long time) {
		execSql("DELETE FROM tb7 WHERE data3<" + time);
	}

	/**
	 * Returns up to 200 rows created before time, highest _id first, each as type, '|', data2,
	 * e.g. "gdt-error|5"; the list is empty, never null, when nothing matches or reading fails.
	 */
	public List loadRecent(long time) {
		List<String> list = new ArrayList<String>();
		String sql = "SELECT data1,data2 FROM tb7 WHERE data3<" + time + " ORDER BY _id DESC LIMIT 200";
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return list;
				}
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						StringBuilder builder = new StringBuilder();
						builder.append(cursor.getString(cursor.getColumnIndex("data1")))
								.append("|")
								.append(cursor.getString(cursor.getColumnIndex("data2")));
						list.add(builder.toString());
						cursor.moveToNext();
					}
					cursor.close();
				}
				db.close();
			} catch (Exception error) {
				CoreManager.sLog.e(error);
			}
		}
		return list;
	}

}
