/*
 * Front end of the download module. init registers a high-priority install-broadcast receiver,
 * binds module 1 to DefaultDownloadModule and starts a background sweep of old cache files.
 * doDelayTask later adds the connectivity receiver and resumes work through DownloadManager.
 * addTask stores one task row per URL and one module record per (task, module, listener), then
 * hands both to DownloadManager keyed by the task id. The lookup methods find finished files by
 * URL, apply an age limit and delete stale files together with their unzip folders. installApk
 * launches the system installer for an archive and checks that it parses as a package.
 */
package com.fenvemex.hsad.core.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.fenvemex.hsad.core.constants.AdConstants;
import com.fenvemex.hsad.core.download.InstallReceiver;
import com.fenvemex.hsad.core.d.callback.DownloadListener2;
import com.fenvemex.hsad.core.download.db.dao.ModuleDao;
import com.fenvemex.hsad.core.download.db.dao.TaskDao;
import com.fenvemex.hsad.core.task.model.DownloadTask2;
import com.fenvemex.hsad.core.task.model.TaskModuleRecord;
import com.fenvemex.hsad.core.d.network.NetworkChangeReceiver;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.interfaces.listeners.DefaultDownloadModule;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.ui.FileUtil;
import com.fenvemex.hsad.core.ui.Logger2;

import java.io.File;

public class DownloadManager2 {

    private DownloadManager2() {
    }

    public static Object LOCK = new Object();
    private static DownloadManager2 instance;

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * callers that both saw null from each creating one.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Every context-based call in this module reads this static, so CoreManager.sContext has to be
     * set before init runs.
     */
    public static Context getContext() {
        return CoreManager.sContext;
    }

    /**
     * This value also serves as the cache directory prefix: cache paths are this string followed
     * directly by the URL's MD5, so it has to end with a path separator.
     */
    public static String getLibVersionName() {
        return AdConstants.LIB_VERSION_NAME;
    }


    public void init() {
        Context mAppContext = getContext();
        IntentFilter filter = new IntentFilter();
        // An ordered broadcast reaches the highest-priority receivers first, so this receiver sees
        // install broadcasts ahead of lower-priority ones.
        filter.setPriority(Integer.MAX_VALUE);
        // The action carries the app's package name, so only broadcasts aimed at this package
        // match.
        filter.addAction("downloader.install." + mAppContext.getPackageName());
        mAppContext.registerReceiver(new InstallReceiver(), filter);

        // Listeners are keyed by module id; records created by addTask with module id 1 are routed
        // to this default listener.
        registerListener(1, new DefaultDownloadModule());
        cleanExpiredFiles();
    }

    /**
     * Run a few seconds after init: downloads follow connectivity changes from now on, and the
     * downloads left unfinished by the last run are resumed.
     */
    public void doDelayTask() {
        registerNetworkReceiver();
        DownloadManager.getInstance().start2();
    }

    public void registerNetworkReceiver() {
        Context context = getContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is registered on every call, so calling this twice delivers each
        // connectivity change twice.
        context.registerReceiver(new NetworkChangeReceiver(), filter);
    }

    /**
     * The sweep runs only when the cache directory already exists, and on its own thread so that
     * init does not wait on file I/O.
     */
    private void cleanExpiredFiles() {
        File file = new File(getLibVersionName());
        if (file.exists()) {
            ExpiredFileCleaner cleaner = new ExpiredFileCleaner(this, file);
            cleaner.start();
        }
    }


    /**
     * Returns -1 for an empty URL and -2 when a row for the URL already exists; otherwise it
     * returns whatever taskDao.insert returns. Example: a URL whose stored state is 1 or 2 returns
     * -2 at once, with no module record and no re-queue. A URL in any other stored state also
     * returns -2, but its module record is still stored and the task is queued again.
     */
    public int addTask(String url, int moduleId, String filePath,
                       String listenerName, boolean notifyOnce, boolean isDeleted) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        url = url.trim();
        DownloadManager dmgr = DownloadManager.getInstance();
        TaskDao taskDao = dmgr.getTaskDao();
        int result = -1;
        DownloadTask2 task = null;
        // Holding this lock makes the lookup and the insert one step for addTask callers, so two
        // calls with the same URL cannot both insert.
        synchronized (this) {
            task = taskDao.queryByUrl(url, null);
            if (task == null) {
                task = new DownloadTask2();
                task.setUrl(url);
                task.setState(0);
                // An empty path lets DownloadThread later fill in the cache path built from the
                // URL's MD5.
                task.setFilePath(filePath == null ? "" : filePath);
                task.setResumable(true);//是否支持断点续传的标志
                task.setDeleted(isDeleted);
                result = taskDao.insert(task);
                Logger2.debug("addTask" + result);
            } else {
                // 同一url正在下载或已下载完成时不重复添加
                int downStatus = task.getState();
                // DownloadThread sets state 1 when a download starts and state 2 once the file is
                // complete.
                if (downStatus == 1 || downStatus == 2) {
                    Logger2.debug(task.getId() + "fileIsDowned=" + downStatus);
                    return -2;
                }
                result = -2;
            }
        }
        int mid = task.getId();
        // 不能写入NULL值，所以默认为空字符串
        if (listenerName == null) {
            listenerName = "";
        }
        ModuleDao moduleDao = dmgr
                .getModuleRecordDao();
        // An identical registration reuses its stored row, so repeated calls add no duplicate
        // records.
        TaskModuleRecord moduleRecord = moduleDao.queryOne(mid, moduleId,
                listenerName);
        if (moduleRecord == null) {
            moduleRecord = new TaskModuleRecord();
            moduleRecord.setModuleId(moduleId);
            moduleRecord.setNotifyOnce(notifyOnce);
            moduleRecord.setPriority(mid);
            moduleRecord.setListenerName(listenerName);
            moduleDao.insert(moduleRecord);
            Logger2.info("add trigger module");
        }
        // Even a reused record is pushed to the manager again, together with the task, so the task
        // is scheduled on every non-rejected call.
        dmgr.addModuleRecord(String.valueOf(mid), moduleRecord);
        dmgr.addPendingTask(String.valueOf(mid), task);
        return result;
    }


    /**
     * Traced cases: no row for the URL falls back to the MD5-named cache file with a 15-day limit.
     * A row in state 2 whose file exists and is under 30 days old returns its path. A row in state
     * 2 whose file is expired, missing or has no path has its row deleted and returns null; an
     * expired file is deleted as well. A row in any other state returns null and is kept.
     */
    public String getCompletedPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadManager dmgr = DownloadManager.getInstance();
            TaskDao taskDao = dmgr.getTaskDao();
            DownloadTask2 task = taskDao.queryByUrl(url, null);
            if (task != null) {
                int state = task.getState();
                if (state == 2) {
                    String filePath = task.getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            long now = System.currentTimeMillis();
                            if (!isExpired(now, file)) {
                                return filePath;
                            } else {
                                deleteFile(file);
                            }
                        }
                    }
                    taskDao.deleteById(task.getId());
                }
            } else {
                // 15L * 24 * 3600 * 1000 = 1,296,000,000 ms; the long literal keeps the product
                // from overflowing int.
                return getValidPath(url, 15L * 24 * 3600 * 1000);
            }
        }
        return null;
    }

    /**
     * Package-private so that ExpiredFileCleaner can apply the same 30-day rule (2,592,000,000
     * ms).
     */
    boolean isExpired(long now, File file) {
        return isExpired(now, file, 30L * 24 * 3600 * 1000);
    }

    private boolean isExpired(long now, File file, long maxAge) {
        // Math.abs also counts a timestamp that lies in the future by its distance from now, so a
        // file stamped 31 days ahead is expired. File.lastModified returns 0 for a missing file,
        // so a missing file always counts as expired.
        return Math.abs(now - file.lastModified()) > maxAge;
    }


    /**
     * Skips the database and checks only the MD5-named cache file, with a 30-day limit.
     */
    public String getFreshPath(String url) {
        return getValidPath(url, 30L * 24 * 3600 * 1000);
    }


    private String getValidPath(String url, long maxAge) {
        String filePath = DownloadThread.getFilePathForUrl(url);
        File file = new File(filePath);
        if (file.exists()) {
            long now = System.currentTimeMillis();
            if (!isExpired(now, file, maxAge)) {
                return filePath;
            } else {
                deleteFile(file);
            }
        }
        return null;
    }

    /**
     * The "_UNZIP/" folder next to the file is removed first, so no extracted content survives
     * without its archive.
     */
    private void deleteFile(File file) {
        String unzipDir = DownloadThread.getUnzipDir(file.getAbsolutePath());
        FileUtil.deleteRecursively(unzipDir);
        file.delete();
    }

    public void registerListener(int moduleId, DownloadListener2 listener) {
        DownloadManager.getInstance().registerListener(moduleId, listener);
    }

    public void unregisterListener(int moduleId) {
        DownloadManager.getInstance().unregisterListener(moduleId);
    }

    /**
     * -1 disables notification cancelling, because only ids above 0 are cancelled.
     */
    public boolean installApk(String appFilePath) {
        return installApk(appFilePath, -1);
    }

    /**
     * Returns true only when the archive parses as a package; the installer activity is started
     * before that check runs.
     */
    public boolean installApk(String appFilePath, int notificationId) {
        try {
            Context context = DownloadManager2.getContext();
            Intent iit = new Intent(Intent.ACTION_VIEW);
            File f = new File(appFilePath);
            iit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
                iit.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                iit.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                iit.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            }
            context.startActivity(iit);
            // 校验文件是否为有效的安装包
            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = pm.getPackageArchiveInfo(appFilePath,
                    PackageManager.GET_ACTIVITIES);
            // An archive that does not parse is deleted and its progress notification, if any, is
            // removed; the method then returns false.
            if (pInfo != null) {
                return true;
            } else {
                new File(appFilePath).delete();

                if (notificationId > 0) {
                    // 有notification，取消notification
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
            }
        } catch (Exception e) {
            // Any failure, for example a missing provider or no activity to handle the intent, is
            // reported and ends in false.
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return false;
    }
}
