/*
 * Reacts to connectivity-change broadcasts by starting or stopping the shared DownloadManager.
 * When the active network is connected it starts downloads, re-runs errored cached tasks only on
 * Wi-Fi, and schedules a pending upload. When it is not connected it stops downloads. Any
 * Throwable from this work is printed and swallowed so that the receiver itself does not fail.
 */
package com.fenvemex.hsad.core.d.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenvemex.hsad.core.download2.DownloadManager;
import com.fenvemex.hsad.core.sync.AdOrderUploader;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = NetworkUtil.getActiveNetwork();
            // With no active network, or one with an empty type name, nothing is started or
            // stopped.
            if (info == null) return;
            String mode = info.getTypeName();
            if (TextUtils.isEmpty(mode)) return;
            try {
                DownloadManager downloadManager = DownloadManager.getInstance();
                if (info.isConnected()) {
                    Logger2.log("network conn,mode:" + mode);
                    downloadManager.start2();
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        TaskCache.restartErrorTasks();
                    }
                    // 60 * 1000L is 60000 ms, so the upload runs one minute after the connection
                    // event.
                    AdOrderUploader.uploadPendingAfter(60 * 1000L);
                } else {
                    Logger2.log("network disConn,mode:" + mode);
                    downloadManager.stop();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
