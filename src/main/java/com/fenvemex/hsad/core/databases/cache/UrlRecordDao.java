/*
 * Keeps link records in table tb2 and merges repeats: a status 0 record whose title already sits
 * in data2 appends its source to that row instead of adding a new one. saveRecord does the lookup,
 * the append or the insert on one open database under the dbHelper lock. It passes that database
 * to findIdByUrl and appendDetail, which do not open or close it themselves. loadAll returns every
 * row and deleteAll clears the table.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.databases.entity.AdConfig2;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class UrlRecordDao extends BaseDao2 {

	/**
	 * 保存链接记录；状态为 0 且 data2 已存在时追加到已有记录
	 */
	public long saveRecord(AdConfig2 entity) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db.isOpen()) {
					ContentValues cv = new ContentValues();
					int status = entity.getStatus();
					// Only status 0 is merged; other statuses always insert, even for a known
					// title. The entity keeps the quote-stripped title, and a null title throws,
					// so -1 is returned.
					if (status == 0) {
						// 去掉引号，否则存不进去
						entity.setTitle(entity.getTitle().replace("'", ""));
						// 查出已有的URL
						long id = findIdByUrl(db, entity.getTitle());
						if (id > -1) {
							entity.setId((int) id);
							// 有，则追加
							appendDetail(db, entity);
							db.close();
							return id;
						}
					}
					// 没有则加入
					cv.put("data1", status);
					cv.put("data2", entity.getTitle());
					cv.put("data3", entity.getSource());
					cv.put("data4", entity.getUrl());
					cv.put("data5", entity.getPosition());
					cv.put("data6", entity.getBrand());
					cv.put("data7", entity.getModel());
					long result = db.insert("tb2", null, cv);
					if (result != -1) {
						entity.setId((int) result);
					}
					db.close();
					return result;
				}
				return -1;
			} catch (Exception error) {
				CoreManager.sLog.e(error);
				return -1;
			}
		}
	}

	/**
	 * 查出已有的URL
	 */
	private int findIdByUrl(SQLiteDatabase db, String md5) {
		// The value sits inside a quoted literal, hence the quote stripping in saveRecord; returns
		// the first matching _id or -1.
		Cursor cursor = db.rawQuery("SELECT _id FROM tb2 WHERE data2 = '" + md5 + "'", null);
		int id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * 追加链接信息
	 */
	private void appendDetail(SQLiteDatabase db, AdConfig2 entity) {
		StringBuilder sql = new StringBuilder();
		// SQLite's || appends a comma and the source, so "a" plus source "b" gives "a,b"; a NULL
		// data3 stays NULL.
		sql.append("UPDATE tb2")
				.append(" SET data3 = data3 || '").append(",").append(String.valueOf(entity.getSource()).replace("'", "''")).append("'")
				.append(" WHERE _id = ").append(entity.getId());
		db.execSQL(sql.toString());
	}

	public void deleteAll() {
		execSql("DELETE FROM tb2");
	}

	/**
	 * Unlike AdDataDao.loadAll, returns an empty list, never null, when there are no rows or
	 * reading fails.
	 */
	public List loadAll() {
		List<AdConfig2> list = new ArrayList<AdConfig2>();
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return list;
				}
				Cursor cursor = db.rawQuery("SELECT * FROM tb2", null);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						AdConfig2 entity = new AdConfig2();
						entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						entity.setStatus(cursor.getInt(cursor.getColumnIndex("data1")));
						entity.setTitle(cursor.getString(cursor.getColumnIndex("data2")));
						entity.setSource(cursor.getString(cursor.getColumnIndex("data3")));
						entity.setUrl(cursor.getString(cursor.getColumnIndex("data4")));
						entity.setPosition(cursor.getInt(cursor.getColumnIndex("data5")));
						entity.setBrand(cursor.getString(cursor.getColumnIndex("data6")));
						entity.setModel(cursor.getString(cursor.getColumnIndex("data7")));
						list.add(entity);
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
