package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * Listener for HSDataAD (self-rendered ad data). onStatusChanged reports a change of the app
 * download state, so the caller can read getAPPStatus and getProgress again.
 */
public abstract class DataADListener {
    public abstract void onLoad();

    public abstract void onFail(int code, String msg);

    /**
     * Returning false lets the SDK go on with its own click handling.
     */
    public boolean onClick(ContentValues values) {
        return false;
    }

    /**
     * Does nothing unless overridden; dataAD is the ad whose state changed.
     */
    public void onStatusChanged(HSDataAD dataAD) {
    }
}
