/*
 * Eager singleton over tb2, which stores text with a long time value. save inserts one row,
 * loadPending returns the ten oldest rows in ascending id order, and deleteUpTo removes rows
 * through a given id. Together these let a caller load a batch and then delete through the highest
 * id it handled. All access locks on the shared helper.
 */
package com.fenvemex.hslog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hslog.init.HSLogInitializer;

import java.util.ArrayList;
import java.util.List;

public class PendingDao extends BaseDao2 {
	/**
	 * Created when the class loads, and the BaseDao2 constructor then fetches LogDbHelper, so
	 * appContext must already be set when PendingDao is first touched.
	 */
	private static PendingDao instance = new PendingDao();

	public static PendingDao getInstance() {
		return instance;
	}
	
	public long save(PendingRecord record) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return -1;
				}
				ContentValues values = new ContentValues();
				values.put(DbSchema.tb2Data1, record.getText());
				values.put(DbSchema.tb2Data2, record.getTime());
				long uid = db.insert(DbSchema.tb2Name, null, values);
				db.close();
				// A failed insert leaves the record's id as it was.
				if (uid != -1) {
					record.setId((int) uid);
				}
				return uid;
			} catch (Exception ex) {
				HSLogInitializer.logger.e(ex);
				return -1;
			}
		}
	}
	
	/**
	 * Unlike EventDao.deleteUpTo there is no delete-all case: an id of 0 or less removes nothing,
	 * because autoincrement ids start at 1.
	 */
	public void deleteUpTo(int uid) {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE FROM ").append(DbSchema.tb2Name)
			.append(" WHERE ").append(DbSchema.colId).append("<=").append(uid);
		execSql(builder.toString());
	}
	
	public List loadPending() {
		List<PendingRecord> list = new ArrayList<>();
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery("SELECT * FROM " + DbSchema.tb2Name
						+ " ORDER BY " + DbSchema.colId + " ASC LIMIT 10", null);
				if(cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// Passing null makes readRecord create a fresh record for each row.
						PendingRecord record = readRecord(cursor, null);
						list.add(record);
						cursor.moveToNext();
					}
					cursor.close();
				}
				db.close();
			} catch(Exception ex) {
				HSLogInitializer.logger.e(ex);
			}
		}
		return list;
	}
	
	/**
	 * Fills the given record, or a new one if it is null, from the cursor's current row.
	 */
	private PendingRecord readRecord(Cursor cursor, PendingRecord record) {
		if(record == null) {
			record = new PendingRecord();
		}
		record.setId(cursor.getInt(cursor.getColumnIndex(DbSchema.colId)));
		record.setText(cursor.getString(cursor.getColumnIndex(DbSchema.tb2Data1)));
		record.setTime(cursor.getLong(cursor.getColumnIndex(DbSchema.tb2Data2)));
		return record;
	}
}
