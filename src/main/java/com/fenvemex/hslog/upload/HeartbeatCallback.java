/*
 * A CountResponse of 0 keeps LogFileUploader ready, and any other count clears it so backups get
 * uploaded; an error sets the next heartbeat 2 min after the request time.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.model.CountResponse;
import com.fenvemex.hslog.task.TaskCallback;

final class HeartbeatCallback implements TaskCallback {
    final long requestTime;

    HeartbeatCallback(long time) {
        requestTime = time;
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof CountResponse) {
            LogFileUploader.ready = ((CountResponse) data).getData() == 0;
        }
    }

    @Override
    public void onError(int code, String msg, Object extra) {
        HeartbeatScheduler.nextHeartbeat = requestTime + 2 * 60 * 1000L;
    }
}
