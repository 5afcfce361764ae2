/*
 * Forwards task results to the AdOrderUploader that created it, passing only HashMap payloads;
 * failures raised by TaskExecutor.submit carry null data and are dropped, so submitItems resets
 * those items itself.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.interfaces.ResultCallback;

import java.util.HashMap;

class UploadCallback implements ResultCallback {
    final AdOrderUploader owner;

    UploadCallback(AdOrderUploader uploader) {
        owner = uploader;
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null && data instanceof HashMap) {
            owner.onUploadSuccess((HashMap) data);
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg, Object data) {
        if (data != null && data instanceof HashMap) {
            owner.onUploadFailed(errorCode, errorMsg, (HashMap) data);
        }
    }
}
