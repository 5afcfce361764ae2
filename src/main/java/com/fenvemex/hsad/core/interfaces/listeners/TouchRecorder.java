/*
 * Stores the raw screen coordinates of the latest down and up touches in the owning bridge's
 * fields, where clickAd picks them up.
 */
package com.fenvemex.hsad.core.interfaces.listeners;

import android.view.MotionEvent;
import android.view.View;

class TouchRecorder implements View.OnTouchListener{
    final JsInterfaceBase owner;
    TouchRecorder(JsInterfaceBase owner){
        this.owner=owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        //down事件
        if (action == MotionEvent.ACTION_DOWN) {
            owner.downX = event.getRawX();
            owner.downY = event.getRawY();
        }

        //up事件
        if (action == MotionEvent.ACTION_UP) {
            owner.upX = event.getRawX();
            owner.upY = event.getRawY();

        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
