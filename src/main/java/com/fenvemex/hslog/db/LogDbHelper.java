/*
 * Singleton SQLiteOpenHelper for hslog.db. A fresh install creates both tables, and an upgrade
 * from version 1 adds tb2. If that upgrade fails, both tables are dropped and created again. The
 * first call to getInstance reads HSLogInitializer.appContext, so the initializer must have set it
 * before any DAO is created.
 */
package com.fenvemex.hslog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvemex.hslog.init.HSLogInitializer;

public class LogDbHelper extends SQLiteOpenHelper {

	private static LogDbHelper instance;

	private static final String createTb1Sql = "CREATE TABLE IF NOT EXISTS " + DbSchema.tb1Name + "("
			+ DbSchema.colId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DbSchema.tb1Data1 + " INTEGER,"
			+ DbSchema.tb1Data2 + " INTEGER,"
			+ DbSchema.tb1Data3 + " TEXT,"
			+ DbSchema.tb1Data4 + " TEXT,"
			+ DbSchema.tb1Data5 + " TEXT)";

	/**
	 * Under SQLite's affinity rules the declared type LONG gives data2 NUMERIC affinity, which
	 * still stores whole-number times as integers.
	 */
	private static final String createTb2Sql = "CREATE TABLE IF NOT EXISTS " + DbSchema.tb2Name + "("
			+ DbSchema.colId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DbSchema.tb2Data1 + " TEXT,"
			+ DbSchema.tb2Data2 + " LONG,"
			+ DbSchema.tb2Data3 + " TEXT,"
			+ DbSchema.tb2Data4 + " TEXT,"
			+ DbSchema.tb2Data5 + " TEXT)";

	private LogDbHelper(Context context) {
		super(context, DbSchema.dbName, null, DbSchema.dbVersion);
	}

	/**
	 * Double-checked locking builds a single instance; later calls return it without taking the
	 * lock.
	 */
	public static LogDbHelper getInstance() {
		if (instance == null) {
			synchronized (LogDbHelper.class) {
				if (instance == null) {
					instance = new LogDbHelper(HSLogInitializer.appContext);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTb1Sql);
		db.execSQL(createTb2Sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Version 1 is the only older version handled; other versions pass through unchanged.
	    if (oldVersion == 1) {
			try {
				createTb2(db);
			} catch (Exception ex) {
				// This fallback throws away every stored event and pending row.
				dropTables(db);
				onCreate(db);
				HSLogInitializer.logger.e(ex);
			}
		}
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + DbSchema.tb1Name);
		db.execSQL("DROP TABLE IF EXISTS " + DbSchema.tb2Name);
	}

	private void createTb2(SQLiteDatabase db) {
		db.execSQL(createTb2Sql);
	}
}
