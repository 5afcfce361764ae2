/*
 * Completes a daily upload: success saves the next due time set by DailyUploadScheduler, and
 * failure moves it to one minute from now.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.task.TaskCallback;
import com.fenvemex.hslog.util.PrefsStore;

final class DailyUploadCallback implements TaskCallback {
    @Override
    public void onSuccess(Object data) {
        PrefsStore.getInstance().setTimestamp(DailyUploadScheduler.lastDailyUpload);
    }

    @Override
    public void onError(int code, String msg, Object extra) {
        DailyUploadScheduler.lastDailyUpload = System.currentTimeMillis() + 60 * 1000L;
    }
}
