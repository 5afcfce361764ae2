/*
 * Name, version and column names of the SQLite database, which has two tables with generic data
 * columns and a shared _id key.
 */
package com.fenvemex.hslog.db;

public class DbSchema {
	
	/**
	 * Raising this calls LogDbHelper.onUpgrade, which handles an upgrade only from version 1.
	 */
	public static final int dbVersion = 2;
	
	public static final String dbName = "hslog.db";

	//log table
	public static final String tb1Name = "tb1";

	/**
	 * Autoincrement primary key in both tables.
	 */
	public static final String colId = "_id";

	public static final String tb1Data1 = "data1";

	public static final String tb1Data2 = "data2";

	public static final String tb1Data3 = "data3";

	public static final String tb1Data4 = "data4";

	public static final String tb1Data5 = "data5";

	/**
	 * PendingDao reads and writes only data1 (text) and data2 (time) of this table.
	 */
	public static final String tb2Name = "tb2";

	public static final String tb2Data1 = "data1";

	public static final String tb2Data2 = "data2";

	public static final String tb2Data3 = "data3";

	public static final String tb2Data4 = "data4";

	public static final String tb2Data5 = "data5";
}
