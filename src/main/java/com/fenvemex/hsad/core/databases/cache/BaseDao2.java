package com.fenvemex.hsad.core.databases.cache;

import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.databases.HsadDbHelper;
import com.fenvemex.hsad.core.manager.CoreManager;

/**
 * Every DAO locks on the shared helper singleton, so database access from all DAOs is serialized.
 */
public class BaseDao2 {

	protected HsadDbHelper dbHelper = HsadDbHelper.getInstance();

	/**
	 * Each statement opens the database and closes it again. Failures are only logged, so callers
	 * cannot tell whether the write took effect. args bind the statement's "?" in order.
	 */
	protected void execSql(String sql, Object... args) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db.isOpen()) {
					db.execSQL(sql, args);
					db.close();
				}
			} catch (Exception e) {
				CoreManager.sLog.e(e);
			}
		}
	}

}
