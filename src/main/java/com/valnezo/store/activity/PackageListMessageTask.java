/*
 * Runnable that asks the activity to build a message object and sends it to the activity's handler
 * with the what code 74502, which the handler must branch on.
 */
package com.valnezo.store.activity;

import android.os.Message;

class PackageListMessageTask implements Runnable {
    final DTStorePackageListActivity activity;

    PackageListMessageTask(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.obj = activity.buildMessageObject();
        msg.what = 74502;
        activity.handler.sendMessage(msg);
    }
}
