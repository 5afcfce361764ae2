/*
 * Carries the network task's result back into AdRequester. On success it lets the requester parse
 * the response, then starts a config sync, an upload of pending request logs and an upload of
 * pending error reports. On failure it forwards the error to the caller's listener and ends the
 * trace line with the code and a zero. It then stores the trace through reportTiming.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.ExtListResponse;
import com.fenvemex.hsad.core.ui.Logger2;

class AdRequestCallback implements ResultCallback {
    final AdRequester requester;

    AdRequestCallback(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onSuccess(Object result) {
        requester.handleResponse((ExtListResponse) result);
        ConfigSync.sync();// 更新配置
        UploadScheduler.uploadPending(requester.reqLogger);
        ErrorReporter.getInstance().uploadPendingErrors();
    }

    @Override
    public void onFailed(int code, String message, Object extra) {
        long now = System.currentTimeMillis();
        // The cost is the number of milliseconds since request() stored the start time in the
        // static Logger2.requestStartTime.
        String cost = String.valueOf(now - Logger2.requestStartTime);
        Logger2.logDebug("endReqFail:" + now + ",HS:" + cost);
        requester.listener.onFailed(code, message, extra);
        requester.trace.append("|");
        requester.trace.append(code);
        requester.trace.append("|");
        requester.trace.append("0");
        requester.reportTiming(cost);

        // For code 44 the message is parsed as an ad id and added to the spot's recent-id counter.
        // A non-numeric message is logged and otherwise ignored.
        if (44 == code) {
            try {
                int slot = Integer.parseInt(message);
                requester.saveCounter(requester.spotNumber, now, slot);
            } catch (Exception e) {
                CoreManager.sLog.e(e);
            }
        }
    }
}
