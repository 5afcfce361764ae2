/*
 * Downloads one task's URL into a ".tmp" file on its own thread and renames the file to the task's
 * path when done. The constructor takes the task and its module records from DownloadManager's
 * maps by task id, marks the task running, derives a path from the URL's MD5 when none is set and
 * discards a temp file whose timestamp does not match the saved createTime. run either asks the
 * server for the length or resumes with a Range request from the saved progress. It writes each
 * chunk at its offset, saves progress after every chunk and checks the stop, cancel, pause and
 * manager-wide flags between chunks. Outcomes are saved as state codes through TaskDao and
 * reported to the listeners of each module record. The failure, cancel and completion paths call
 * removeThread; the stop paths return without it.
 */
package com.fenvemex.hsad.core.download2;

import com.fenvemex.hsad.core.d.callback.DownloadListener2;
import com.fenvemex.hsad.core.task.model.TaskModuleRecord;
import com.fenvemex.hsad.core.d.network.ConnectivityMonitor;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.net.HttpClient;
import com.fenvemex.hsad.core.event.DownloadNotification;
import com.fenvemex.hsad.core.ui.CryptoUtil;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 执行下载操作的线程
 */
public class DownloadThread extends Thread {


    private com.fenvemex.hsad.core.download.db.dao.TaskDao taskDao = new com.fenvemex.hsad.core.download.db.dao.TaskDao();
    private DownloadManager manager;
    /**
     * 下载的url
     */
    private String downloadUrl;
    /**
     * String key shared with DownloadManager's runningTasks and taskModules maps.
     */
    private String taskId;
    /**
     * 是否暂停下载任务
     */
    private boolean paused = false;
    /**
     * 是否取消下载任务
     */
    private boolean cancelled = false;
    private com.fenvemex.hsad.core.task.model.DownloadTask2 task;
    /**
     * Time of the last progress report, used to report at most once per second.
     */
    private long lastLogTime = 0;
    /**
     * 任务关联的模块记录
     */
    private List moduleRecords;
    private DownloadNotification notification;
    /**
     * 下载url的md5
     */
    private String md5;
    /**
     * Set at the start of run and cleared by stopRunning; it is checked after each chunk is read.
     */
    private boolean running = false;

    private File tempFile;

    /**
     * Assumes the manager already holds the task under this id; a missing entry throws at getUrl.
     */
    public DownloadThread(String taskId) {
        manager = DownloadManager.getInstance();
        this.taskId = taskId;
        task = (com.fenvemex.hsad.core.task.model.DownloadTask2) manager.runningTasks.get(taskId);
        moduleRecords = (List) manager.taskModules.get(taskId);
        this.downloadUrl = task.getUrl();
        // Only the in-memory state changes here; the taskDao.update below saves it.
        task.setState(1);
        String filePath = task.getFilePath();
        try {
            String cacheDir = DownloadManager2.getLibVersionName();
            String lock = md5 = computeMd5(downloadUrl);

            // computeMd5 returns "null" when hashing yields an empty string; the task is then
            // saved as failed (state 3) and no temp file is set up.
            if ("null".equals(lock)) {
                updateState(3);
                ErrorReporter.getInstance().reportError("downloadUrl md5 fail:" + downloadUrl, "");
                return;
            }
            if (filePath == null || filePath.length() == 0) {
                // A task without a path gets the cache prefix followed by the 32-character hex
                // MD5, the same path getFilePathForUrl builds.
                filePath = cacheDir + md5;
                task.setFilePath(filePath);
            }
            String tempPath = filePath + ".tmp";
            tempFile = new File(tempPath);

            // The cache directory is created even when the task has its own path.
            new File(cacheDir).mkdirs();
            // createTime is set from the temp file's timestamp after every chunk. A mismatch means
            // the file was not left by this task, so it is deleted and fileSize is reset to 0,
            // which makes run fetch the length again and start at byte 0.
            if (tempFile.exists()
                    && tempFile.lastModified() != task.getCreateTime()) {
                // 任务被覆盖
                task.setFileSize(0);
                tempFile.delete();
            }
            taskDao.update(task);
        } catch (Exception e) {
            updateState(3);
            ErrorReporter.getInstance().reportThrowable(e);
        }
    }

    @Override
    public void run() {
        Logger2.info("download file start,taskId=" + taskId);
        try {
            running = true;
            URL fileurls = new URL(downloadUrl);
            HttpURLConnection connectionTmp = (HttpURLConnection) fileurls.openConnection();
            HttpClient.applyTls(connectionTmp);
            HttpURLConnection connection = connectionTmp;
            // A stall longer than the read timeout throws, and the task then goes through the
            // error-count handling in the catch block.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");
            connection
                    .setRequestProperty(
                            "Accept",
                            "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Referer", fileurls.toString());
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");

            InputStream inputStream = null;
            RandomAccessFile outputStream = null;
            byte[] buffer = new byte[10240];
            int length = 0;
            // 已经下载好的总大小
            int downSize = 0;
            try {
                // 判断任务的状态
                if (task.getFileSize() <= 0) {
                    connection.connect();
                    int fileSize = connection.getContentLength();
                    synchronized (task) {
                        if (fileSize == 0) {
                            // 没文件，置为失败
                            updateState(3);
                            return;
                        }
                        task.setFileSize(fileSize);
                        taskDao.update(task);
                    }
                } else {
                    // 已存在文件大小
                    downSize = task.getProgress();
                    // 记录的进度不小于文件总大小时，重新从头下载
                    if (downSize == task.getFileSize()
                            || downSize > task.getFileSize()) {
                        downSize = 0;
                    }
                    connection.setRequestProperty("Range", "bytes="
                            + downSize + "-" + task.getFileSize());
                }

                // Any 2xx or 3xx code counts as success; in the resume branch this call also opens
                // the connection.
                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode >= 400) {
                    Logger2.warn("fileNotFound,url:" + downloadUrl + ";id=" + taskId);
                    synchronized (task) {
                        updateState(3);
                    }
                    // 通知各模块请求失败
                    notifyError(responseCode + "");
                    manager.removeThread(taskId);
                    return;
                }

                inputStream = connection.getInputStream();

                // "rwd" writes content to storage as it goes. seek(downSize) puts resumed bytes
                // right after the kept ones, and for a fresh download this is offset 0.
                outputStream = new RandomAccessFile(tempFile, "rwd");
                outputStream.seek(downSize);
                // The progress notification is shown only when the task's isDeleted flag is set;
                // its id is the task id plus a fixed offset.
                if (task.isDeleted()) {
                    // 需要显示通知时建立
                    notification = new DownloadNotification(
                            DownloadManager2.getContext(),
                            task.getId() + 2581914, md5);

                    notification.updateProgress(calcPercent(task));
                }

                while ((length = inputStream.read(buffer)) != -1) {
                    // After stopRunning the task is saved with state 5, and the temp file and
                    // progress are kept so that a later run can resume.
                    if (!running) {
                        // 线程被停止
                        synchronized (task) {
                            if (task.getState() != 5) {
                                updateState(5);
                            }
                        }
                        return;
                    }
                    outputStream.write(buffer, 0, length);
                    downSize += length;
                    // Saving progress and the temp file's timestamp after every chunk is what lets
                    // the constructor and the resume branch trust them later.
                    synchronized (task) {
                        // 进度通知
                        task.setProgress(downSize);
                        // 记录临时文件修改时间，用于校验断点续传
                        task.setCreateTime(tempFile.lastModified());
                        // priority holds the count of consecutive failures (see the catch block),
                        // so each chunk written successfully resets it to 0.
                        task.setPriority(0);
                        taskDao.update(task);
                    }

                    long current = System.currentTimeMillis();
                    // Logging, the notification update and listener callbacks are limited to at
                    // most one per second, rather than one per 10 KB chunk.
                    if (current - lastLogTime > 1000) {
                        // 每秒最多通知一次进度
                        Logger2.info("inner download file size to "
                                + downSize + ", total = "
                                + task.getFileSize() + ",taskId = " + taskId);
                        lastLogTime = current;
                        // 进度通知的前端 修改
                        if (task.isDeleted()) {
                            notification.updateProgress(calcPercent(task));
                        }
                        notifyListeners();
                    }
                    // Cancel saves state 4, drops the thread from the manager and removes the
                    // notification; the temp file stays on disk.
                    if (this.cancelled) {
                        synchronized (task) {
                            if (task.getState() != 4) {
                                updateState(4);
                            }
                        }
                        manager.removeThread(taskId);
                        if (task.isDeleted()) {
                            notification.cancel();
                        }
                        return;
                    }
                    // 任务暂停状态同步到前台
                    while (this.paused) {
                        synchronized (task) {
                            if (task.getState() != 4) {
                                updateState(4);
                            }
                        }
                        // 因为paused需要给其他线程的变为FALSE的机会
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    // 出来之后重新计算状态
                    synchronized (task) {
                        // Returning from a pause moves state 4 back to 1.
                        if (task.getState() == 4) {
                            updateState(1);
                        }
                    }

                    // 管理器停止运行时结束下载
                    if (!DownloadManager.running) {
                        synchronized (task) {
                            if (task.getState() != 5) {
                                updateState(5);
                            }
                        }
                        return;
                    }

                }
                // 小于512字节的文件视为无效文件
                if (handleInvalidFile(downSize)) {
                    return;
                }
                // 读文件结束, 文件下载完毕
                Logger2.info("download file completed, size to "
                        + downSize + ",total = " + task.getFileSize()
                        + ",taskId = " + taskId);
                if (task.isDeleted()) {
                    // 100%时通知
                    notification.updateProgress(calcPercent(task));
                }
                // Both streams are closed before the rename so the file is complete; the finally
                // block closes them again.
                outputStream.close();
                inputStream.close();
                File file = new File(task.getFilePath());
                if (file.exists()) {
                    // Any old file at the target path is deleted first, so the rename can replace
                    // it.
                    file.delete();
                }
                tempFile.renameTo(file);

                synchronized (task) {
                    // State 2 is saved before notifyCompleted, so listeners that query the
                    // database see the task as finished.
                    updateState(2);
                }
                manager.notifyCompleted(taskId, task);
                manager.removeThread(taskId);

                if (task.isDeleted()) {
                    notification.cancel();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            // Error handling: the task returns to state 0 so it can be retried. If the monitor is
            // enabled and the network is up, the failure count in priority goes up by one.
            // Example: a count of 3 becomes 4, which is over 3, so the task is saved as failed
            // (state 3). If the network is down, the count is left as is and the monitor is
            // switched off.
            int errTimes = task.getPriority();
            Logger2.warn("errTimes=" + errTimes + ";id=" + taskId);
            synchronized (task) {
                // 线程直接挂断 变为未开始
                task.setState(0);
                if (ConnectivityMonitor.enabled) {
                    if (NetworkUtil.isNetworkConnected()) {
                        // 网络正常时累计失败次数，超过3次标记为失败
                        int su = errTimes + 1;
                        task.setPriority(su);
                        if (su > 3) {
                            Logger2.warn("errTimes>3,badUrl;id=" + taskId);
                            task.setState(3);
                        }
                    } else {
                        // 网络不可用
                        Logger2.warn("netBadSo,taskChangeUndoStatus;id=" + taskId);
                        ConnectivityMonitor.enabled = false;
                    }
                }
                Logger2.warn("downloadThreadError,id=" + taskId + ",errMsg:" + e.getMessage());
                taskDao.update(task);
            }
            notifyError(e.getMessage());
            e.printStackTrace();
            manager.removeThread(taskId);
        }
    }

    /**
     * Takes effect only after the current read returns, so a blocked read delays the stop until
     * data arrives or the read timeout passes.
     */
    public void stopRunning() {
        running = false;
    }

    /**
     * Only records with notifyOnce set receive onStart, once per progress report; records whose
     * module has no registered listener are skipped.
     */
    private void notifyListeners() {
        if (moduleRecords == null) {
            moduleRecords = (List) manager.taskModules.get(taskId);
        }
        if (moduleRecords != null) {
            for (TaskModuleRecord record : (List<TaskModuleRecord>) moduleRecords) {
                if (record.isNotifyOnce()) {
                    DownloadListener2 listener = (DownloadListener2) manager.moduleListeners.get(record.getModuleId());
                    if (listener == null) {
                        continue;
                    }
                    listener.onStart(task, record.getModuleId(), record.getListenerName());
                }
            }
        } else {
            Logger2.info("mModuleInfos is null, taskId = " + taskId);
        }
    }

    /**
     * Unlike notifyListeners, this reaches every record regardless of notifyOnce and passes the
     * error text to onProgress.
     */
    private void notifyError(String errorMsg) {
        if (moduleRecords == null) {
            moduleRecords = (List) manager.taskModules.get(taskId);
        }
        if (moduleRecords != null) {
            for (TaskModuleRecord record : (List<TaskModuleRecord>) moduleRecords) {
                DownloadListener2 listener = (DownloadListener2) manager.moduleListeners.get(record.getModuleId());
                if (listener == null) {
                    continue;
                }
                listener.onProgress(task, record.getModuleId(), record.getListenerName(), errorMsg);
            }
        } else {
            Logger2.info("mModuleInfos is null, taskId = " + taskId);
        }
    }

    /**
     * Saves the whole task row, not only the state, so any other field changed in memory is saved
     * too.
     */
    private void updateState(int state) {
        task.setState(state);
        taskDao.update(task);
    }

    /**
     * Builds the same path the constructor gives a task with no path, which lets DownloadManager2
     * find cached files without a database row.
     */
    public static String getFilePathForUrl(String url) {
        return DownloadManager2.getLibVersionName() + computeMd5(url);
    }

    private static String computeMd5(String url) {
        String md5 = CryptoUtil.md5Hex(url);
        if ("".equals(md5)) {
            md5 = "null";
        }
        return md5;
    }

    /**
     * Example: "/cache/abc" gives "/cache/abc_UNZIP/".
     */
    public static String getUnzipDir(String filePath) {
        return filePath + "_UNZIP/";
    }

    /**
     * 检查文件是否有效
     *
     * @return 无效时返回true
     */
    private boolean handleInvalidFile(int actualSize) {
        // Besides deleting the temp file, an undersized file saves state 3, notifies every module
        // and removes the thread.
        if (actualSize < 512) {
            tempFile.delete();
            synchronized (task) {
                updateState(3);
            }
            notifyError("checkFileInvalid");
            manager.removeThread(taskId);
            Logger2.debug("checkFileInvalid");
            return true;
        }
        return false;
    }

    private int calcPercent(com.fenvemex.hsad.core.task.model.DownloadTask2 task) {
        return calcPercent(task.getProgress(), task.getFileSize());
    }

    /**
     * The product is computed in long so that progress * 100 does not overflow. Example: 250 of
     * 1000 gives 25, and a size of 0 or -1 gives 0.
     */
    public static int calcPercent(long progress, long fileSize) {
        return fileSize <= 0 ? 0 : (int) (progress * 100 / fileSize);
    }

}
