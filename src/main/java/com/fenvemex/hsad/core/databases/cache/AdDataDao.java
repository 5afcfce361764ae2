/*
 * Stores ad entities as rows of table tb1, with every column except data32 written as text, and
 * rebuilds them. insert writes all columns and gives the entity its row id. updateCounters,
 * updateListColumn and deleteById later find the row by that id, resetFlags touches all rows, and
 * loadAll reads each row back through readEntity. Each method holds the dbHelper lock while it
 * opens, uses and closes the database, and numeric text that fails to parse is read as 0.
 */
package com.fenvemex.hsad.core.databases.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ExtendedServerInfo;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.ui.JsonListUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdDataDao extends BaseDao2 {

	/**
	 * Record-list columns chosen by fieldIndex 1 to 5 in updateListColumn; insert fills the same
	 * columns from the impress, click, close, download and extra URL lists.
	 */
	private static final String[] listColumns = new String[] { "data16", "data17", "data18", "data19", "data30" };

	/**
	 * Paired by position with listColumns: when updateListColumn gets a null list it writes '2'
	 * here instead, so fieldIndex 2 targets data17, or data24 for a null list.
	 */
	private static final String[] flagColumns = new String[] { "data23", "data24", "data25", "data26", "data31" };

	private final String zeroValue = emptyIfNull("0");

	/**
	 * Returns the new row id, also set as the entity's ad id, or -1 when the database is not open,
	 * the insert fails or anything throws; exceptions are logged, not rethrown.
	 */
	public int insert(AdDataEntity entity) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return -1;
				}
				// Numbers are stored via String.valueOf and lists as JSON text, so a closeType of
				// 3 becomes "3" and readEntity must parse each one back.
				ContentValues value = new ContentValues();
				value.put("data1", emptyIfNull(String.valueOf(entity.getCloseType())));
				value.put("data2", emptyIfNull(String.valueOf(entity.getCloseTime())));
				value.put("data3", emptyIfNull(String.valueOf(entity.getDelayTime())));
				value.put("data4", emptyIfNull(entity.getDescription()));
				value.put("data5", emptyIfNull(JsonListUtil.listToJsonString(entity.getDescList())));
				value.put("data6", emptyIfNull(JsonListUtil.listToJsonString(entity.getImgList())));
				value.put("data7", emptyIfNull(entity.getLogoUrl()));
				value.put("data8", emptyIfNull(entity.getSource()));
				value.put("data9", emptyIfNull(entity.getLandingUrl()));
				value.put("data10", emptyIfNull(String.valueOf(entity.getTemplateType())));
				value.put("data11", emptyIfNull(entity.getDeepLink()));
				value.put("data12", emptyIfNull(entity.getClickUrl()));
				value.put("data13", emptyIfNull(String.valueOf(entity.getActionType())));
				value.put("data14", emptyIfNull(entity.getTitle()));
				value.put("data15", emptyIfNull(entity.getTrackUrl()));
				value.put("data16", emptyIfNull(JsonListUtil.recordsToJsonString(entity.getImpressUrls())));
				value.put("data17", emptyIfNull(JsonListUtil.recordsToJsonString(entity.getClickUrls())));
				value.put("data18", emptyIfNull(JsonListUtil.recordsToJsonString(entity.getCloseUrls())));
				value.put("data19", emptyIfNull(JsonListUtil.recordsToJsonString(entity.getDownloadUrls())));
				value.put("data30", emptyIfNull(JsonListUtil.recordsToJsonString(entity.getExtraUrls())));
				value.put("data20", emptyIfNull(entity.getSessionId()));
				value.put("data21", emptyIfNull(String.valueOf(entity.getInterval())));
				value.put("data22", emptyIfNull(String.valueOf(entity.getStartTime())));
				value.put("data23", emptyIfNull(String.valueOf(entity.getCloseStyle())));
				value.put("data24", emptyIfNull(String.valueOf(entity.getMaxShowCount())));
				value.put("data25", emptyIfNull(String.valueOf(entity.getClickCount())));
				value.put("data26", emptyIfNull(String.valueOf(entity.getPriority())));
				value.put("data31", emptyIfNull(String.valueOf(entity.getLayoutType())));
				value.put("data27", emptyIfNull(String.valueOf(entity.getLastShownTime())));
				value.put("data28", emptyIfNull(String.valueOf(entity.getWidth())));
				value.put("data29", emptyIfNull(String.valueOf(entity.getHeight())));
				// Only the frame type is put as its own value, and readEntity reads it with
				// cursor.getInt rather than getColumnInt.
				value.put("data32", entity.getFrameType());
				int id = (int) db.insert("tb1", null, value);
				db.close();
				// 插入后，设置广告ID
				if (id > 0) {
					// Only a positive id counts as success; the later updates and deleteById match
					// rows by it.
					entity.setAdId(id);
					return id;
				} else {
					return -1;
				}
			} catch (Exception error) {
				CoreManager.sLog.e(error);
				return -1;
			}
		}
	}

	/**
	 * 更新可变属性
	 */
	public void updateCounters(AdDataEntity entity) {
		// Rewrites only eight counter and style columns; data27, data29, data32 and every text and
		// list column keep their values. The row is chosen by the entity's ad id, so an entity
		// that was never inserted or loaded matches nothing and the update silently does nothing.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tb1 SET data23 = '").append(emptyIfNull(String.valueOf(entity.getCloseStyle()))).append("',");
		sql.append("data25 = '").append(emptyIfNull(String.valueOf(entity.getClickCount()))).append("',");
		sql.append("data21 = '").append(emptyIfNull(String.valueOf(entity.getInterval()))).append("',");
		sql.append("data24 = '").append(emptyIfNull(String.valueOf(entity.getMaxShowCount()))).append("',");
		sql.append("data26 = '").append(emptyIfNull(String.valueOf(entity.getPriority()))).append("',");
		sql.append("data31 = '").append(emptyIfNull(String.valueOf(entity.getLayoutType()))).append("',");
		sql.append("data22 = '").append(emptyIfNull(String.valueOf(entity.getStartTime()))).append("',");
		sql.append("data28 = '").append(emptyIfNull(String.valueOf(entity.getWidth()))).append("'");
		sql.append(" WHERE _id = ").append(entity.getAdId());
		execSql(sql.toString());
	}

	/**
	 * 更新链表类型字段；list 为空时将对应的标记列置为 2
	 */
	public void updateListColumn(AdDataEntity entity, int fieldIndex, List list) {
		// fieldIndex must be 1 to 5; 0 or anything above 5 throws ArrayIndexOutOfBoundsException
		// here, before execSql, so the exception reaches the caller.
		StringBuilder sql = new StringBuilder();
		if (list == null) {
			// A null list leaves the record column as it was and stores '2' in the paired flag
			// column; an empty list takes the other branch.
			sql.append("UPDATE tb1 SET ").append(flagColumns[fieldIndex - 1]).append(" = '").append(emptyIfNull("2")).append("'");
		} else {
			// Quotes in the JSON are doubled so it stays one SQL literal: it's becomes it''s.
			sql.append("UPDATE tb1 SET ").append(listColumns[fieldIndex - 1]).append(" = '").append(emptyIfNull(JsonListUtil.recordsToJsonString(list)).replace("'", "''")).append("'");
		}

		sql.append(" WHERE _id = ").append(entity.getAdId());
		execSql(sql.toString());
	}

	/**
	 * Writes "0" into data28, which readEntity loads as the width, on every row, as there is no
	 * WHERE clause.
	 */
	public void resetFlags() {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tb1 SET data28 = '").append(zeroValue).append("'");
		execSql(sql.toString());
	}

	public void deleteById(int id) {
		execSql("DELETE FROM tb1 WHERE _id=" + id);
	}

	/**
	 * Returns null, not an empty list, when the database is not open, the table is empty or
	 * reading throws, so callers must check for null; rows come in SQLite's order since there is
	 * no ORDER BY.
	 */
	public List loadAll() {
		List<AdDataEntity> list = null;
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (!db.isOpen()) {
					return list;
				}
				Cursor cursor = db.rawQuery("SELECT * FROM tb1", null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						list = new ArrayList<AdDataEntity>();
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							list.add(readEntity(cursor));
							cursor.moveToNext();
						}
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

	private AdDataEntity readEntity(Cursor cursor) {
		AdDataEntity entity = new AdDataEntity();
		entity.setAdId(cursor.getInt(cursor.getColumnIndex("_id")));
		entity.setCloseType(getColumnInt(cursor, "data1"));
		entity.setCloseTime(getColumnInt(cursor, "data2"));
		entity.setDelayTime(getColumnInt(cursor, "data3"));
		entity.setDescription(getColumnString(cursor, "data4"));
		entity.setDescList(parseJsonList(getColumnString(cursor, "data5")));
		entity.setImgList(parseJsonList(getColumnString(cursor, "data6")));
		entity.setLogoUrl(getColumnString(cursor, "data7"));
		entity.setSource(getColumnString(cursor, "data8"));
		entity.setLandingUrl(getColumnString(cursor, "data9"));
		entity.setTemplateType(getColumnInt(cursor, "data10"));
		entity.setDeepLink(getColumnString(cursor, "data11"));
		entity.setClickUrl(getColumnString(cursor, "data12"));
		entity.setActionType(getColumnInt(cursor, "data13"));
		entity.setTitle(getColumnString(cursor, "data14"));
		entity.setTrackUrl(getColumnString(cursor, "data15"));
		// 以下为记录列表类型
		entity.setImpressUrls(JsonListUtil.parseDownloadRecords(getColumnString(cursor, "data16")));
		entity.setClickUrls(JsonListUtil.parseDownloadRecords(getColumnString(cursor, "data17")));
		entity.setCloseUrls(JsonListUtil.parseDownloadRecords(getColumnString(cursor, "data18")));
		
		entity.setDownloadUrls(JsonListUtil.parseDownloadRecords(getColumnString(cursor, "data19")));
		entity.setExtraUrls(JsonListUtil.parseRecords(getColumnString(cursor, "data30"), ExtendedServerInfo.class));
		
		entity.setSessionId(getColumnString(cursor, "data20"));
		entity.setInterval(getColumnInt(cursor, "data21"));
		entity.setStartTime(getColumnLong(cursor, "data22"));
		entity.setCloseStyle(getColumnInt(cursor, "data23"));
		entity.setMaxShowCount(getColumnInt(cursor, "data24"));
		entity.setClickCount(getColumnInt(cursor, "data25"));
		entity.setPriority(getColumnInt(cursor, "data26"));
		entity.setLayoutType(getColumnInt(cursor, "data31"));
		entity.setLastShownTime(getColumnLong(cursor, "data27"));
		entity.setWidth(getColumnInt(cursor, "data28"));
		entity.setHeight(getColumnInt(cursor, "data29"));
		entity.setFrameType(cursor.getInt(cursor.getColumnIndex("data32")));
		return entity;
	}

	/**
	 * Turns the JSON array text of data5 or data6 back into strings; empty text gives null, and
	 * malformed JSON also gives null after the JSONException is reported.
	 */
	private List parseJsonList(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(string);
			return JsonListUtil.jsonArrayToStrings(array);
		} catch (JSONException error) {
			ErrorReporter.getInstance().reportThrowable(error);
		}
		return null;
	}

	private String getColumnString(Cursor cursor, String column) {
		return nullToEmpty(cursor.getString(cursor.getColumnIndex(column)));
	}

	/**
	 * Empty text gives 0 silently; non-numeric text is reported and also gives 0, so "12" yields
	 * 12 and "12a" yields 0. getColumnLong follows the same rules.
	 */
	private int getColumnInt(Cursor cursor, String column) {
		String value = getColumnString(cursor, column);
		if (!TextUtils.isEmpty(value)) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException error) {
				ErrorReporter.getInstance().reportThrowable(error);
			}
		}
		return 0;
	}

	private long getColumnLong(Cursor cursor, String column) {
		String value = getColumnString(cursor, column);
		if (!TextUtils.isEmpty(value)) {
			try {
				return Long.valueOf(value);
			} catch (NumberFormatException error) {
				ErrorReporter.getInstance().reportThrowable(error);
			}
		}
		return 0;
	}

	private String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	private String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

}
