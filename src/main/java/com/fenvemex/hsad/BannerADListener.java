package com.fenvemex.hsad;

import android.content.ContentValues;

/**
 * Listener for HSBannerView; every callback does nothing unless overridden, and clicks are not
 * intercepted.
 */
public abstract class BannerADListener implements ADListener {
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
     * Returning false leaves the click to the SDK.
     */
    @Override
    public boolean onClick(ContentValues values) {
        return false;
    }
}
