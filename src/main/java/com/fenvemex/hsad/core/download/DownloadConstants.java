/*
 * Fixed values for the download code: connect and read timeouts and the progress interval in
 * milliseconds, a notification id, the age after which a file is fetched again, and the database,
 * table and column names. The 30L literal keeps the thirty-day span, 2,592,000,000 ms, in long
 * arithmetic, since that value is larger than the int maximum of 2,147,483,647.
 */
package com.fenvemex.hsad.core.download;

public class DownloadConstants {
    // 默认优先级
    public static final int DEFAULT_PRIORITY = 1;

    /**
     * That is 10,000 ms to connect here and 30,000 ms between reads below.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final int READ_TIMEOUT_MS = 30 * 1000;
    // 多少时间更新一次进度
    public static final int PROGRESS_INTERVAL_MS = 1000;

    // 当前时间与lastModified相差30天以上重新下载
    public static final long THIRTY_DAYS_MILLIS = 30L * 24 * 60 * 60 * 1000;

    // 通知id
    public static final int NOTIFY_ID = 2581914;

    // 数据库名称
    public static final String DB_NAME = "hsad_download.db";
    // task表名称
    public static final String TABLE_TASK = "task";
    // module表名称
    public static final String TABLE_MODULE = "module";

    // 表字段名称
    // 主键
    public static final String COLUMN_ID = "id";
    /**
     * These names must match the columns in DownloadDbHelper's CREATE statements, which spell them
     * out as literals instead of using these constants.
     */
    public static final String COLUMN_URL = "url";
    // 文件路径
    public static final String COLUMN_FILE_PATH = "filePath";
    // 文件大小
    public static final String COLUMN_FILE_SIZE = "fileSize";
    // 已下载的大小
    public static final String COLUMN_DOWNLOADED_SIZE = "downloadedSize";
    // 下载状态
    public static final String COLUMN_DOWNLOAD_STATUS = "downloadStatus";
    // 扩展字段
    public static final String COLUMN_PARAMS = "params";
    /**
     * TaskDao writes the task's priority into this column and reads it back as priority.
     */
    public static final String COLUMN_ERR_TIMES = "errTimes";
    // 是否自动续传
    public static final String COLUMN_AUTO_BACK_DOWN = "autoBackDown";
    // 最后修改时间
    public static final String COLUMN_LAST_MODIFIED = "lastModified";
    // 下载完成时是否显示通知
    public static final String COLUMN_IS_SHOW_NOTIFY = "isShowNotify";

    // 外键
    public static final String COLUMN_TASK_ID = "taskId";
    // 是否只执行一次
    public static final String COLUMN_IS_PROCESS = "isProcess";
    // 模块id
    public static final String COLUMN_MODULE_ID = "moduleId";
    // 回调msg
    public static final String COLUMN_CALL_BACK_MSG = "callBackMsg";
}
