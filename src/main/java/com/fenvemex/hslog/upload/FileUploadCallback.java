/*
 * Handles the upload of one backup log file: success deletes it and sends the next, and failure
 * marks LogFileUploader idle so checkAndUpload retries after its 2 min wait.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.task.TaskCallback;

import java.io.File;

final class FileUploadCallback implements TaskCallback {
    final File file;
    FileUploadCallback(File target) {
        file = target;
    }

    @Override
    public void onSuccess(Object data) {
        file.delete();
        LogFileUploader.uploadBackups();
    }

    @Override
    public void onError(int code, String msg, Object extra) {
        LogFileUploader.lastUploadTime = System.currentTimeMillis();
        LogFileUploader.ready = false;
    }
}
