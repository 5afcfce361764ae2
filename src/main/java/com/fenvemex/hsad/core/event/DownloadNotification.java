/*
 * Shows one download-progress notification per instance, keyed by the id passed to the
 * constructor. updateProgress rewrites the text as a percentage and reposts the notification under
 * that id, and cancel removes it. The builder is created once and reused, so each update keeps the
 * title and icon set at construction.
 */
package com.fenvemex.hsad.core.event;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvemex.hsad.core.error.ErrorReporter;

import java.lang.reflect.Field;

/**
 * 下载通知
 */
public class DownloadNotification {

    private int notificationId;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    public DownloadNotification(Context context, int notificationId, String notificationTitle) {
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = "DownloadPush";
        // Notification channels exist only from API 26. The same channel id is used every time,
        // and creating a channel whose id already exists does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // A tap targets a service intent limited to the app's own package. FLAG_IMMUTABLE is
        // passed only on API 23 and above.
        builder = new NotificationCompat.Builder(context, channelID)
                .setContentTitle(notificationTitle)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(PendingIntent.getService(context, 0, new Intent().setPackage(context.getPackageName()),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    public void updateProgress(int progress) {
        // A progress of 45 shows "45%". There is no bounds check, so values outside 0..100 are
        // shown as given.
        builder.setContentText(progress + "%");
        notificationManager.notify(notificationId, buildNotification(builder));
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }
    private Notification buildNotification(NotificationCompat.Builder builder) {
        Notification notify = builder.build();
        try {
            // Looks up the platform's internal icon view id by reflection and points that view at
            // the download icon in the custom content view. If the lookup fails, the error is
            // reported and the built notification is returned unchanged.
            Class androidRClass =Class.forName("com.android.internal.R$id");
            Field notify_main = androidRClass.getField("icon");
            notify_main.setAccessible(true);
            int resId = notify_main.getInt(null);
            if (notify.contentView != null) notify.contentView.setImageViewResource(resId,android.R.drawable.stat_sys_download);

        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return notify;
    }
}
