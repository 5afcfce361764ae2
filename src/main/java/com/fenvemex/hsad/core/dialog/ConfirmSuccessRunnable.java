/*
 * Runs on the dialog's handler after a successful submission. It hides the loading dialog and
 * switches the dialog to its confirmation state.
 */
package com.fenvemex.hsad.core.dialog;

class ConfirmSuccessRunnable implements Runnable {

    final ConfirmCallback callback;

    ConfirmSuccessRunnable(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.dialog.loadingDialog != null) {
            callback.dialog.loadingDialog.dismiss();
        }
        callback.dialog.showSuccess();
    }

}
