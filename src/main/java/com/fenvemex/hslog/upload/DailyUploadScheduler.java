/*
 * Submits an ExtArgsTask at most once a day, with lastDailyUpload holding the next due time; it is
 * read from PrefsStore at class load.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.task.ExtArgsTask;
import com.fenvemex.hslog.task.TaskManager;
import com.fenvemex.hslog.util.PrefsStore;

public class DailyUploadScheduler {
    static long lastDailyUpload = PrefsStore.getInstance().getTimestamp();

    public static void runDailyUpload() {
        long now = System.currentTimeMillis();
        if (now < lastDailyUpload) {
            return;
        }
        // Moved ahead before submit, so calls made while the task runs return early.
        lastDailyUpload = now + 24 * 60 * 60 * 1000L;
        ExtArgsTask task = new ExtArgsTask();
        task.setCallback(new DailyUploadCallback());
        TaskManager.getInstance().submit(task);
    }
}
