/*
 * Stores and looks up module rows, each linking a task id to a module id and a callback message.
 * Every method locks the shared helper, opens the database, runs its statement and closes the
 * database again. Errors are printed and show up as -1, null or an empty list.
 */
package com.fenvemex.hsad.core.download.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvemex.hsad.core.download.DownloadConstants;
import com.fenvemex.hsad.core.task.model.TaskModuleRecord;

import java.util.ArrayList;
import java.util.List;

public class ModuleDao extends BaseDao2 {
	
	public int insert(TaskModuleRecord record) {
		try {
			int reault = -1;
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if(db.isOpen()){
					ContentValues values = new ContentValues();
					// The taskId column is filled from the record's priority, and callBackMsg from
					// its listener name. The new row id is copied into the record only when it is
					// positive, and it is also returned; any failure returns -1.
					values.put(DownloadConstants.COLUMN_TASK_ID, record.getPriority());
					values.put(DownloadConstants.COLUMN_IS_PROCESS, record.isNotifyOnce() ? 1 : 0);
					values.put(DownloadConstants.COLUMN_MODULE_ID, record.getModuleId());
					values.put(DownloadConstants.COLUMN_CALL_BACK_MSG, record.getListenerName());
					long r = db.insert("module", null, values);
					db.close();
					if (r > 0L) {
						record.setRecordId((int) r);
					}
					reault = (int) r;
				}
				return reault;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void deleteById(int id) {
		String sql = "DELETE FROM module WHERE id=" + id;
		execSql(sql);
		
	}
	
	/**
	 * 查询单个
	 */
	public TaskModuleRecord queryOne(int tikId, int moduleId, String callBackMsg) {
		// Returns only the first matching row, and null when nothing matches or the query fails.
		synchronized (dbHelper) {
			TaskModuleRecord curTask = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				StringBuffer buffer = new StringBuffer();
				buffer.append("SELECT * FROM module WHERE ");
				buffer.append(DownloadConstants.COLUMN_TASK_ID);
				buffer.append(" = ");
				buffer.append(tikId);
				buffer.append(" AND ");
				buffer.append(DownloadConstants.COLUMN_MODULE_ID);
				buffer.append("=");
				buffer.append(moduleId);
				buffer.append(" AND ");
				buffer.append(DownloadConstants.COLUMN_CALL_BACK_MSG);
				buffer.append("=?");
				// String.valueOf turns a null callBackMsg into the text null, so the query can
				// only match rows holding that text, never SQL NULL.
				Cursor c = db.rawQuery(buffer.toString(), new String[]{String.valueOf(callBackMsg)});
				if (c != null) {
					if(c.getCount()>0){
						c.moveToFirst();
						TaskModuleRecord task = new TaskModuleRecord();
						curTask = task;
						task.setRecordId(c.getInt(0));
						task.setPriority(c.getInt(1));
						// Reading by index relies on the CREATE order in DownloadDbHelper; any
						// value other than 1 reads as false.
						task.setNotifyOnce(c.getInt(2) ==1? true:false);
						task.setModuleId(c.getInt(3));
						task.setListenerName(c.getString(4));
					}
					c.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return curTask;
		}
	}
	
	/**
	 * 根据taskid 查询module
	 */
	public List queryAllByTaskId(int taskid) {
		// Unlike TaskDao.queryUnfinished, this always returns a list, which is empty when no row
		// matches or an error occurs.
		synchronized (dbHelper) {
			List list = new ArrayList();
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				StringBuffer buffer = new StringBuffer();
				buffer.append("SELECT * FROM module WHERE ");
				buffer.append(DownloadConstants.COLUMN_TASK_ID);
				buffer.append(" = ");
				buffer.append(taskid);
				Cursor c = db.rawQuery(buffer.toString(), null);
				if (c != null) {
					if(c.getCount()>0){
						c.moveToFirst();
						while (!c.isAfterLast()) {
							TaskModuleRecord task = new TaskModuleRecord();
							task.setRecordId(c.getInt(0));
							task.setPriority(c.getInt(1));
							task.setNotifyOnce(c.getInt(2) ==1? true:false);
							task.setModuleId(c.getInt(3));
							task.setListenerName(c.getString(4));
							list.add(task);
							c.moveToNext();
						}
					}
					c.close();
				}
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}
