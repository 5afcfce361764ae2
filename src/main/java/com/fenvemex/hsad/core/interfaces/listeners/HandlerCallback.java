/*
 * Forwards the page-finished message to the owner's ad container on the handler's looper thread,
 * moving the signal off the script thread.
 */
package com.fenvemex.hsad.core.interfaces.listeners;

import android.os.Handler;
import android.os.Message;

class HandlerCallback implements Handler.Callback{
    final JsInterfaceBase owner;
    HandlerCallback(JsInterfaceBase owner){
        this.owner=owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 页面加载完成
        if (msg.what == 1) {
            owner.adContainer.onPageFinished();
        }
        // Every message is reported as handled, including unknown what values, which are dropped.
        return true;
    }
}
