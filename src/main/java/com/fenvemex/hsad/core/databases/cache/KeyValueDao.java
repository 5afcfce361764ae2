/*
 * Stores TrackRecord entries in table tb3 as name, time and data and reads them back keyed by
 * name. insert gives a record its row id, updateEntry rewrites time and data by that id, and
 * loadAsMap rebuilds every record.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.databases.entity.TrackRecord;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.util.HashMap;
import java.util.Map;

public class KeyValueDao extends BaseDao2 {

	public long insert(TrackRecord entity) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return -1;
				}
				ContentValues value = new ContentValues();
				value.put("data1", entity.getName());
				value.put("data3", entity.getTime());
				value.put("data4", entity.getData());
				long id = db.insert("tb3", null, value);
				// The id is copied into the record only on success; -1 is returned otherwise.
				if (id != -1) {
					entity.setId((int) id);
				}
				db.close();
				return id;
			} catch (Exception error) {
				CoreManager.sLog.e(error);
				return -1;
			}
		}
	}

	public void updateEntry(TrackRecord entity) {
		StringBuilder sql = new StringBuilder();
		// The name is left as stored; quotes in data are doubled so it stays one SQL literal.
		sql.append("UPDATE tb3")
				.append(" SET data3=").append(entity.getTime())
				.append(",data4='").append(String.valueOf(entity.getData()).replace("'", "''")).append("'")
				.append(" WHERE _id=").append(entity.getId());
		execSql(sql.toString());
	}

	/**
	 * Rows sharing a name collapse to one entry, and the later row in SQLite's order wins; an
	 * empty map means no rows, a closed database or a read failure.
	 */
	public Map loadAsMap() {
		Map<String, TrackRecord> map = new HashMap<String, TrackRecord>();
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return map;
				}
				Cursor cursor = db.rawQuery("SELECT * FROM tb3", null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						TrackRecord entity = new TrackRecord();
						entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						String key = cursor.getString(cursor.getColumnIndex("data1"));
						entity.setName(key);
						entity.setTime(cursor.getLong(cursor.getColumnIndex("data3")));
						entity.setData(cursor.getString(cursor.getColumnIndex("data4")));
						map.put(key, entity);
						cursor.moveToNext();
					}
					cursor.close();
				}
				db.close();
			} catch (Exception error) {
				CoreManager.sLog.e(error);
			}
		}
		return map;
	}

}
