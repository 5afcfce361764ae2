/*
 * Owns the SQLite file behind the download tables and creates the task and module tables the first
 * time the database is opened. A single shared helper is built from DownloadManager2's context.
 * The DAOs both get their connections from it and lock on it, so their database calls run one at a
 * time.
 */
package com.fenvemex.hsad.core.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvemex.hsad.core.download.DownloadConstants;
import com.fenvemex.hsad.core.download2.DownloadManager2;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static DownloadDbHelper instance;

    /**
     * DownloadManager2.getContext() must be ready by the first call; the helper built then is
     * reused from that point on.
     */
    public static DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(DownloadManager2.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Column order matters because the DAOs read rows by index. id, url, filePath, fileSize,
     * downloadedSize, downloadStatus, params, errTimes, autoBackDown, lastModified and
     * isShowNotify must stay at positions 0 to 10.
     */
    private static final String CREATE_TASK_SQL = new StringBuilder()
            .append("create table task (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("url TEXT,")                 // 下载地址
            .append("filePath TEXT,")            // 文件路径
            .append("fileSize INTEGER,")         // 文件大小
            .append("downloadedSize INTEGER,")   // 已下载的大小
            .append("downloadStatus INTEGER,")   // 下载状态
            .append("params TEXT,")              // 扩展字段
            .append("errTimes INTEGER,")
            .append("autoBackDown INTEGER, ")      // 是否自动续传
            .append("lastModified LONG,")        // 上次更新时间
            .append("isShowNotify INTEGER")      // 是否显示通知
            .append(");")
            .toString();
    
    /**
     * The same positional rule applies: id, taskId, isProcess, moduleId and callBackMsg are read
     * as indexes 0 to 4. isProcess is declared blob but receives the integers 1 or 0.
     */
    private static final String CREATE_MODULE_SQL = new StringBuilder()
            .append("create table module (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("taskId INTEGER,")           // 任务id
            .append("isProcess blob,")           // 是否只执行一次
            .append("moduleId INTEGER,")         // 模块id
            .append("callBackMsg TEXT")         // 回调msg
            .append(");")
            .toString();
    
    private DownloadDbHelper(Context context) {
        super(context, DownloadConstants.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表任务表
        db.execSQL(CREATE_TASK_SQL);
        //创建模块表
        db.execSQL(CREATE_MODULE_SQL);
    }


    /**
     * With the version fixed at 1 and this method empty, an existing file keeps the tables it was
     * first created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes the database file by name through the given context; the shared helper object itself
     * remains.
     */
    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DownloadConstants.DB_NAME);
    }

}
