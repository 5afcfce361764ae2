/*
 * Receives the result of the background submission task. It posts success or failure to the
 * dialog's handler, so the UI updates run on the thread that built the dialog. The code and
 * message of a failure are not used.
 */
package com.fenvemex.hsad.core.dialog;

import com.fenvemex.hsad.core.interfaces.ResultCallback;

class ConfirmCallback implements ResultCallback {

    final ConfirmDialog dialog;

    ConfirmCallback(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object o) {
        dialog.handler.post(new ConfirmSuccessRunnable(this));
    }

    @Override
    public void onFailed(int code, String message, Object o) {
        dialog.handler.post(new ConfirmFailRunnable(this));
    }

}
