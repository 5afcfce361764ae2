/*
 * Reacts to a package-installed broadcast by matching the new package against stored ad records.
 * It strips the "package:" scheme from the intent data and asks DataManager for the ad records
 * tied to that package. It marks the first record as installed and cancels its download
 * notification. Every other matching record is saved again with priority 2. Empty intent data ends
 * the handler without any work.
 */
package com.fenvemex.hsad.core.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadTask2;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.ui.Logger2;

import java.util.List;

public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String packgeName = intent.getDataString();
            if (TextUtils.isEmpty(packgeName)) {
                return;
            }
            packgeName = packgeName.trim();
            // The data string arrives as a URI such as "package:com.example.app"; substring(8)
            // drops the eight-character prefix and leaves "com.example.app".
            if (packgeName.startsWith("package:")) {
                packgeName = packgeName.substring(8);
            }
            Logger2.logMessage("AddAppReceiver:" + packgeName);
            List<AdDataEntity> items = DataManager.getInstance().getInstalledAdData(packgeName);
            if (items.size() > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                boolean first = true;
                for (AdDataEntity item : items) {
                    // Only the first record returned is treated as the installed one, so the order
                    // of the list from getInstalledAdData decides which record that is.
                    if (first) {
                        DataManager.getInstance().updateAdInstall(item);
                        String title = item.getTitle();
                        // The notification id is derived from the record's title and its download
                        // task id through FileDownloadUtils.generateId, so it must match the id
                        // the download notification was posted with, or nothing is cancelled.
                        manager.cancel(FileDownloadUtils.generateId(title, DownloadTask2.getTaskId(title)));
                    } else {
                        item.setPriority(2);
                        DataManager.getInstance().updateAdData(item);
                    }
                    first = false;
                }
            }
        }
    }

}
