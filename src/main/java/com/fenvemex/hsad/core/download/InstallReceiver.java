/*
 * Handles the install broadcast for a downloaded APK. It acts only on the action made of
 * ACTION_INSTALL_PREFIX plus the app's own package name, cancels the notification whose id equals
 * the task id in the intent, and hands the APK path to DownloadManager2 to install.
 */
package com.fenvemex.hsad.core.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvemex.hsad.core.download2.DownloadManager2;

public class InstallReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL_PREFIX = "downloader.install.";
    public static final String EXTRA_APK_PATH = "apkPath";
    public static final String EXTRA_APK_TASK_ID = "apkTaskId";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The package suffix ties the action to this app; for package com.example.app the action
        // must be downloader.install.com.example.app.
        if ((ACTION_INSTALL_PREFIX + context.getPackageName()).equals(action)) {
            String apkPath = intent.getStringExtra(EXTRA_APK_PATH);
            if (apkPath != null) {
                int taskId = intent.getIntExtra(EXTRA_APK_TASK_ID, -1);
                // -1 is the default for a missing extra, so an intent without a task id is
                // dropped.
                if (taskId != -1) {
                    NotificationManager nm = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A null notification manager skips both the cancel and the install.
                    if (nm != null) {
                        // 取消通知
                        nm.cancel(taskId);
                        DownloadManager2.getInstance().installApk(apkPath);
                    }
                }
            }
        }
    }
}
