/*
 * Base for the DAOs: it holds the shared LogDbHelper singleton and runs single SQL statements,
 * closing the database after each one.
 */
package com.fenvemex.hslog.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hslog.init.HSLogInitializer;

public class BaseDao2 {

	protected LogDbHelper dbHelper;

	public BaseDao2() {
		dbHelper = LogDbHelper.getInstance();
	}

    protected void execSql(String sql) {
        // Subclass methods also lock on dbHelper, so this statement never runs at the same time as
        // their reads and writes.
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // If the database is not open, the statement is skipped without any error.
                if (db.isOpen()) {
                    db.execSQL(sql);
                    db.close();
                }
            } catch (Exception ex) {
                HSLogInitializer.logger.e(ex);
            }
        }
    }
}
