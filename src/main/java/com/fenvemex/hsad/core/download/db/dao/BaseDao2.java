/*
 * Base for the download DAOs. It supplies the shared helper, taken at construction, and a runner
 * that executes one SQL statement under the helper's lock, then closes the database and prints any
 * error.
 */
package com.fenvemex.hsad.core.download.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.download.db.DownloadDbHelper;

public class BaseDao2 {

	protected DownloadDbHelper dbHelper = DownloadDbHelper.getInstance();

	protected void execSql(String sql) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if(db.isOpen()){
					db.execSQL(sql);
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
