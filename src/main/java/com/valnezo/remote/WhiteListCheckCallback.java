/*
 * Hands the result of a whitelist check back to WhiteListManager.prepare, which waits on the
 * manager. It writes the response code into versionOut[0] and the parsed update into resultOut[0],
 * sets done, and notifies under the manager's lock so the waiting thread wakes.
 */
package com.valnezo.remote;

import com.valnezo.sdk.remote.model.whitelist.WhiteListUpdate;
import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.parser.whitelist.WhiteListParser;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.concurrent.atomic.AtomicBoolean;

class WhiteListCheckCallback extends Callbacks.ResponseCallback {
    final WhiteListManager manager;
    final int[] versionOut;
    final WhiteListUpdate[] resultOut;
    final AtomicBoolean done;

    WhiteListCheckCallback(WhiteListManager manager, TaskRunner.ThreadType threadType, int[] versionOut, WhiteListUpdate[] resultOut, AtomicBoolean done) {
        super(threadType);
        this.manager = manager;
        this.versionOut = versionOut;
        this.resultOut = resultOut;
        this.done = done;
    }

    @Override
    protected void onSuccess(Object response) {
        parseResult((String) response);
    }

    protected void parseResult(String body) {
        // notifyAll needs the manager's monitor, and holding it also makes these writes visible to
        // prepare after it wakes.
        synchronized (this.manager) {
            try {
                ApiResponse response = new ApiResponse<>(body, new WhiteListParser());
                this.versionOut[0] = response.getCode();
                this.resultOut[0] = ((WhiteListUpdate) response.getData());
            } catch (Exception e) {
                e.printStackTrace();
                // A parse error still sets done below, and the output slots keep whatever was
                // written before the error.
                this.manager.reportFailure();
            }
            this.done.set(true);
            this.manager.notifyAll();
        }
    }

    @Override
    protected void onFailure(int code, String message) {
        // On failure done stays false and the code slot keeps -1, so prepare applies no update
        // once it wakes.
        synchronized (this.manager) {
            this.manager.reportFailure();
            this.manager.notifyAll();
            return;
        }
    }
}
