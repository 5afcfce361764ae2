package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * Callbacks of one ad view: load, show, failure, close and click. onClick returns true when the
 * caller handles the click itself, which stops the SDK's own open or download.
 */
public interface ADListener {
    void onLoad();

    void onShow();

    /**
     * code and msg describe why the ad failed to load or show.
     */
    void onFail(int code, String msg);

    void onClosed();

    /**
     * Returning false lets the SDK go on with its own open or download.
     */
    boolean onClick(ContentValues values);
}
