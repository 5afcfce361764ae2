package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * Listener for HSInsertAD. onClosed tells whether the close came from the close button of a
 * template that plays a close animation.
 */
public abstract class InsertADListener {
    public void onLoad() {
    }

    public void onShow() {
    }

    public void onFail(int code, String msg) {
    }

    public void onClosed(boolean playCloseAnim) {
    }

    /**
     * Return true to intercept the click; the default false leaves it to the SDK.
     */
    public boolean onClick(ContentValues values) {
        return false;
    }
}
