/*
 * Turns download callbacks into TYPE_DOWNLOAD events on EventCenter. Each event carries a map with
 * the keys code, url and callBackMsg. onStart sends code "0", onProgress sends code "-1", and
 * onComplete sends nothing.
 */
package com.fenvemex.hsad.core.interfaces.listeners;

import com.fenvemex.hsad.core.d.callback.DownloadListener2;
import com.fenvemex.hsad.core.event.EventCenter;
import com.fenvemex.hsad.core.task.model.DownloadTask2;
import com.fenvemex.hsad.core.ui.Logger2;

import java.util.HashMap;

/**
 * 默认下载回调处理
 */
public class DefaultDownloadModule implements DownloadListener2 {

    @Override
    public void onStart(DownloadTask2 task, int statusCode, String message) {
        String url = task.getUrl();
        // All values are strings, so listeners must parse the code before comparing it
        // numerically.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", "0");
        hashMap.put("url", url);
        hashMap.put("callBackMsg", message);
        Logger2.d(task.getId() + "resDownOk url=" + url);
        EventCenter.getInstance().dispatch(EventCenter.TYPE_DOWNLOAD, hashMap);
    }

    @Override
    public void onComplete(DownloadTask2 task, int statusCode, String message) {

    }

    @Override
    public void onProgress(DownloadTask2 task, int statusCode, String message, String data) {
        // Has the same map shape as onStart and differs only in the code value, so listeners tell
        // the two apart by their code.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", "-1");
        hashMap.put("url", task.getUrl());
        hashMap.put("callBackMsg", message);
        Logger2.d(task.getId() + "resDownFail url=" + task.getUrl());
        EventCenter.getInstance().dispatch(EventCenter.TYPE_DOWNLOAD, hashMap);
    }

}
