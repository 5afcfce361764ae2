/*
 * Alternates between the heartbeat and uploading rotated log backups. While ready is true,
 * checkAndUpload only sends a heartbeat, whose result may clear ready. While ready is false, it
 * waits 2 min from lastUploadTime and then sends backups one at a time. FileUploadCallback calls
 * uploadBackups again after each success, so files go out in a chain until none are left; then
 * ready is cleared and the timer restarts.
 */
package com.fenvemex.hslog.upload;

import android.util.Base64;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.model.ContentRequest;
import com.fenvemex.hslog.task.LogUploadTask;
import com.fenvemex.hslog.task.TaskManager;
import com.fenvemex.hslog.util.FileUtil;

import java.io.File;

public class LogFileUploader {
    public static void checkAndUpload() {
        if (ready) {
            HeartbeatScheduler.sendHeartbeat();
        } else {
            long now = System.currentTimeMillis();
            // lastUploadTime starts at 0, so the first check with ready false uploads at once.
            if (now - lastUploadTime > 2 * 60 * 1000L) {
                ready = true;
                uploadBackups();
            }
        }
    }

    static void uploadBackups() {
        boolean emptyQueue = true;
        // listFiles returns null when the path is not a readable directory, and that is treated as
        // no files; its order is unspecified, so which backup goes first is not fixed.
        File[] backupFiles = new File(LogConstants.sdkVersion).listFiles();
        if (backupFiles != null) {
            for (File file : backupFiles) {
                if (file.isFile() && file.getName().contains("log.txt.bak")) {
                    // Files over 262144 bytes are deleted without being sent.
                    if (file.length() > 256 * 1024L) {
                        file.delete();
                        continue;
                    }
                    byte[] data = FileUtil.readFileBytes(file);
                    byte[] encoded = Base64.encode(data, Base64.NO_WRAP);
                    if (encoded != null) {
                        emptyQueue = false;
                        LogUploadTask task = new LogUploadTask();
                        task.setParams(new ContentRequest(new String(encoded)));
                        task.setCallback(new FileUploadCallback(file));
                        TaskManager.getInstance().submit(task);
                        // One file is sent per call; FileUploadCallback sends the next.
                        break;
                    }
                }
            }
        }
        // Reached when no file was submitted, including when oversized files were only deleted.
        if (emptyQueue) {
            lastUploadTime = System.currentTimeMillis();
            ready = false;
        }
    }

    public static boolean ready = true;
    static long lastUploadTime;
}
