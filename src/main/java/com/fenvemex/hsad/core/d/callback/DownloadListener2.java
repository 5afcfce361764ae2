/*
 * Declares three task callbacks, each given the task, a numeric id and an ad id; the progress
 * callback also carries a status string.
 */
package com.fenvemex.hsad.core.d.callback;

import com.fenvemex.hsad.core.task.model.DownloadTask2;

public interface DownloadListener2 {

    void onStart(DownloadTask2 task, int downloadId, String adId);

    void onProgress(DownloadTask2 task, int downloadId, String adId, String status);

    void onComplete(DownloadTask2 task, int downloadId, String adId);
}
