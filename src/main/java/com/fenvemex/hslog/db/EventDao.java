/*
 * Stores EventRecords in tb1, merging a new record into an existing row with the same type,
 * message, code and name instead of adding a row. The merge appends the new record's JSON array
 * content to the stored array. queryEvents reads back a batch, and deleteUpTo clears rows through
 * a given id. Every method locks on the shared helper and closes the database when it finishes.
 */
package com.fenvemex.hslog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hslog.init.HSLogInitializer;

import java.util.ArrayList;
import java.util.List;

public class EventDao extends BaseDao2 {

	/**
	 * Returns the id of the row that was merged into or inserted, or -1 if the database was
	 * closed, the insert failed or an exception was thrown. Exceptions are not logged here.
	 */
	public long save(EventRecord item) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return -1;
				}
				// A match found by findId means the record's content is merged into that row
				// instead of a new row being inserted.
				long id = findId(db, item);
				if (id > -1) {
					item.setId((int) id);
					appendData(db, item);
				} else {
					ContentValues values = new ContentValues();
					values.put(DbSchema.tb1Data1, item.getType());
					values.put(DbSchema.tb1Data2, item.getCode());
					values.put(DbSchema.tb1Data3, item.getName());
					values.put(DbSchema.tb1Data4, item.getMessage());
					values.put(DbSchema.tb1Data5, item.getContent());
					id = db.insert(DbSchema.tb1Name, null, values);
					if (id > -1) {
						item.setId((int) id);
					}
				}
				db.close();
				return id;
			} catch (Exception ex) {
			    return -1;
			}
		}
	}

	public void deleteUpTo(int uid) {
		String sql;
		// An id of 0 or less deletes every row; deleteUpTo(7) removes rows with _id 1 through 7.
		if (uid > 0) {
			sql = "DELETE FROM " + DbSchema.tb1Name + " WHERE " + DbSchema.colId + "<=" + uid;
		} else {
			sql = "DELETE FROM " + DbSchema.tb1Name;
		}
		execSql(sql);
	}

	// Merges the new entry's content into the JSON array of an existing row
	private void appendData(SQLiteDatabase db, EventRecord item) {
		// Turning the new array's leading "[" into "," and replacing the stored trailing "]" joins
		// the arrays, e.g. [{a}] plus [{b}] becomes [{a},{b}].
		String message = item.getContent().replaceFirst("\\[", ",");
		// SUBSTR(data5, 1, LENGTH - 1) drops the last character of the stored content (a content
		// of length 20 keeps its first 19 characters), and the parameter-bound message is then
		// appended. This depends on the stored content ending in "]" and the new content starting
		// with "[", as setTimedContent produces.
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE ").append(DbSchema.tb1Name)
				.append(" SET ").append(DbSchema.tb1Data5)
				.append("=SUBSTR(").append(DbSchema.tb1Data5)
				.append(", 1, LENGTH(").append(DbSchema.tb1Data5).append(") - 1) || ?")
				.append(" WHERE ").append(DbSchema.colId).append(" = ").append(item.getId());
		db.execSQL(builder.toString(), new Object[]{message});
	}

	private int findId(SQLiteDatabase db, EventRecord item) {
		StringBuilder builder = new StringBuilder();
		// The message is written straight into the SQL between single quotes, which depends on
		// setMessage having removed quote characters; the name is passed as a bound parameter. A
		// row takes no more merges once its content reaches 5000 characters, although one merge
		// can push it past that length.
		builder.append("SELECT ").append(DbSchema.colId).append(" FROM ")
				.append(DbSchema.tb1Name).append(" WHERE ")
				.append(DbSchema.tb1Data1).append(" = ").append(item.getType())
				.append(" AND ").append(DbSchema.tb1Data4).append(" = '").append(item.getMessage()).append("'")
				.append(" AND ").append(DbSchema.tb1Data2).append(" = ").append(item.getCode())
				.append(" AND ").append(DbSchema.tb1Data3).append(" = ?")
				.append(" AND LENGTH(").append(DbSchema.tb1Data5).append(")<5000");
				
		Cursor cursor = db.rawQuery(builder.toString(), new String[]{item.getName()});
		int id = -1;
		if (cursor != null) {
			// If several rows match, only the first one the query returns is used.
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor
						.getColumnIndex(DbSchema.colId));
			}
			cursor.close();
		}
		return id;
	}

	public List queryEvents() {
		List<EventRecord> list = new ArrayList<EventRecord>();
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// There is no ORDER BY, so this returns at most five rows in whatever order SQLite
				// gives.
				Cursor cursor = db.rawQuery("SELECT * FROM " + DbSchema.tb1Name + " LIMIT 5", null);
				if (cursor != null) {
					// On an empty cursor isAfterLast is already true, so the loop never runs and
					// the result is an empty list.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						EventRecord item = new EventRecord();
						item.setId(cursor.getInt(cursor.getColumnIndex(DbSchema.colId)));
						item.setType(cursor.getInt(cursor.getColumnIndex(DbSchema.tb1Data1)));
						item.setCode(cursor.getInt(cursor.getColumnIndex(DbSchema.tb1Data2)));
						item.setName(cursor.getString(cursor.getColumnIndex(DbSchema.tb1Data3)));
						item.setMessage(cursor.getString(cursor.getColumnIndex(DbSchema.tb1Data4)));
						item.setContent(cursor.getString(cursor.getColumnIndex(DbSchema.tb1Data5)));
						list.add(item);
						cursor.moveToNext();
					}
					cursor.close();
				}
				// If an exception is thrown, the rows read before it are still returned.
				db.close();
			} catch(Exception ex) {
				HSLogInitializer.logger.e(ex);
			}
		}
		return list;
	}
}
