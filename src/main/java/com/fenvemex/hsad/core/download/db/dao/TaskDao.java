/*
 * Persists DownloadTask2 objects in the task table. insert and update write task fields into
 * columns, queries rebuild tasks from columns by index, and resetStatuses rewrites statuses 1 and
 * 5 according to each row's autoBackDown flag. Every method serialises on the shared helper and
 * closes the database afterward. Failures are printed and appear as -1, null or a silent no-op.
 */
package com.fenvemex.hsad.core.download.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenvemex.hsad.core.download.DownloadConstants;
import com.fenvemex.hsad.core.task.model.DownloadTask2;

import java.util.ArrayList;
import java.util.List;

public class TaskDao extends BaseDao2 {
	
	public int insert(DownloadTask2 task) {
		try {
			int reault = -1;
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if(db.isOpen()){
					// Mapping used both ways: md5 goes to params, priority to errTimes, resumable
					// to autoBackDown, createTime to lastModified and deleted to isShowNotify.
					// Booleans are stored as 1 or 0.
					ContentValues values = new ContentValues();
					values.put(DownloadConstants.COLUMN_URL, task.getUrl());
					values.put(DownloadConstants.COLUMN_FILE_PATH, task.getFilePath());
					values.put(DownloadConstants.COLUMN_FILE_SIZE, task.getFileSize());
					values.put(DownloadConstants.COLUMN_DOWNLOADED_SIZE, task.getProgress());
					values.put(DownloadConstants.COLUMN_DOWNLOAD_STATUS, task.getState());
					values.put(DownloadConstants.COLUMN_PARAMS, task.getMd5());
					values.put(DownloadConstants.COLUMN_ERR_TIMES, task.getPriority());
					values.put(DownloadConstants.COLUMN_AUTO_BACK_DOWN, task.isResumable() ? 1 : 0);
					values.put(DownloadConstants.COLUMN_LAST_MODIFIED, task.getCreateTime());
					values.put(DownloadConstants.COLUMN_IS_SHOW_NOTIFY, task.isDeleted() ? 1 : 0);
					long r = db.insert("task", null, values);
					// The generated id is written back only when the row id is positive, so a
					// failed insert keeps the task's old id and returns -1.
					if (r > 0L) {
						task.setId((int) r);
					}
					db.close();
					reault= (int) r;
				}
				return reault;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The int id is concatenated directly into the SQL. Because execSql swallows errors, a caller
	 * cannot tell a missing row from a failure.
	 */
	public void deleteById(int id) {
		String sql = "DELETE FROM task WHERE id=" + id;
		execSql(sql);
	}
	
	public DownloadTask2 queryByUrl(String url, String md5) {
		try {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String sql;
				String[] args;
				// A null or empty md5 widens the match to url alone; otherwise both url and params
				// must be equal. When several rows match, only the first is used.
				if (TextUtils.isEmpty(md5)) {
					sql = "SELECT * FROM task" + " where url = ?";
					args = new String[]{String.valueOf(url)};
				} else {
					sql = "SELECT * FROM task" + " where url = ? and params = ?";
					args = new String[]{String.valueOf(url), md5};
				}
				Cursor c = db.rawQuery(sql, args);
				DownloadTask2 curTask = null;
				if (c != null) {
					if(c.getCount()>0){
						c.moveToFirst();
						DownloadTask2 task = new DownloadTask2();
						task.setId(c.getInt(0));
						// The url is copied from the argument rather than read from column 1.
						task.setUrl(url);
						task.setFilePath(c.getString(2));
						task.setFileSize(c.getInt(3));
						task.setProgress(c.getInt(4));
						task.setState(c.getInt(5));
						task.setMd5(c.getString(6));
						task.setPriority(c.getInt(7));
						task.setResumable(c.getInt(8) == 1);
						task.setCreateTime(c.getLong(9));
						task.setDeleted(c.getInt(10) == 1);
						curTask = task;
					}
					c.close();
				}
				db.close();
				return curTask;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List queryUnfinished() {
		List list = null;
		try {
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// Any status other than 2 counts here, and LIMIT 1 caps the result at one task.
				// The list stays null, not empty, when no row matches or the query fails.
				String sql = "SELECT * FROM task"
						+ " WHERE "+DownloadConstants.COLUMN_DOWNLOAD_STATUS+" != 2"
						+ " LIMIT 1";
				Cursor c = db.rawQuery(sql, null);
				if (c != null) {
					if(c.getCount()>0){
						list = new ArrayList();
						c.moveToFirst();
						while (!c.isAfterLast()) {
							DownloadTask2 task = new DownloadTask2();
							task.setId(c.getInt(0));
							task.setUrl(c.getString(1));
							task.setFilePath(c.getString(2));
							task.setFileSize(c.getInt(3));
							task.setProgress(c.getInt(4));
							task.setState(c.getInt(5));
							task.setMd5(c.getString(6));
							task.setPriority(c.getInt(7));
							task.setResumable(c.getInt(8) == 1);
							task.setCreateTime(c.getLong(9));
							task.setDeleted(c.getInt(10) == 1);
							list.add(task);
							c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void update(DownloadTask2 task) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if(db.isOpen()){
					ContentValues values = new ContentValues();
					// Only path, sizes, status, priority and timestamp change; url, params,
					// autoBackDown and isShowNotify keep their inserted values. A null path is
					// stored as the text null through String.valueOf, and an unknown id updates
					// nothing.
					values.put(DownloadConstants.COLUMN_FILE_PATH, String.valueOf(task.getFilePath()));
					values.put(DownloadConstants.COLUMN_FILE_SIZE, task.getFileSize());
					values.put(DownloadConstants.COLUMN_DOWNLOADED_SIZE, task.getProgress());
					values.put(DownloadConstants.COLUMN_DOWNLOAD_STATUS, task.getState());
					values.put(DownloadConstants.COLUMN_ERR_TIMES, task.getPriority());
					values.put(DownloadConstants.COLUMN_LAST_MODIFIED, task.getCreateTime());
					db.update("task", values, DownloadConstants.COLUMN_ID + " = ?",
							new String[]{String.valueOf(task.getId())});
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Rows with status 1 or 5 become 0 when autoBackDown is 1 and 4 when it is 0; for example, a
	 * row at 5 with autoBackDown 0 becomes 4. Order does not matter, since neither 0 nor 4 is in
	 * (1,5), so no row is changed twice. Other statuses are left untouched.
	 */
	public void resetStatuses(){
    	StringBuilder builder = new StringBuilder();
    	// 下载中的暂停
        builder.append("UPDATE task SET downloadStatus = 0 WHERE downloadStatus IN(1,5)")
                .append(" AND autoBackDown = 1;");
        execSql(builder.toString());
        // execSQL runs only one statement, so each update is executed separately
        builder = new StringBuilder();
        // 下载中的等待
        builder.append("UPDATE task SET downloadStatus = 4 WHERE downloadStatus IN(1,5)")
              .append(" AND autoBackDown = 0;");
        execSql(builder.toString());
	}
}
