package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * Listener for HSJSAD. jsAdInited is called when the page script reports that it is ready.
 */
public abstract class JSADListener implements ADListener {
    /**
     * Not part of ADListener; only HSJSAD calls it, when the page script is ready.
     */
    public void jsAdInited() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onFail(int code, String msg) {
    }

    @Override
    public void onClosed() {
    }

    /**
     * The default false does not intercept the click.
     */
    @Override
    public boolean onClick(ContentValues values) {
        return false;
    }
}
