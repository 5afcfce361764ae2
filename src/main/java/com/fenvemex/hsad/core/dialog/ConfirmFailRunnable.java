/*
 * Runs on the dialog's handler after a failed submission. It hides the loading dialog if one
 * exists and shows a short failure toast, leaving the form open to try again.
 */
package com.fenvemex.hsad.core.dialog;

import android.widget.Toast;

class ConfirmFailRunnable implements Runnable {

    final ConfirmCallback callback;

    ConfirmFailRunnable(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.dialog.loadingDialog != null) {
            callback.dialog.loadingDialog.dismiss();
        }
        Toast.makeText(callback.dialog.getContext(), "提交失败", Toast.LENGTH_SHORT).show();
    }

}
