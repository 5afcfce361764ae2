package com.fenvemex.hsad;

/**
 * Splash ad view. The host activity forwards its onResume, onPause and onDestroy.
 */
public interface HSSplashView extends IAdView {
    void setADListener(SplashADListener listener);

    void setCloseType(int closeType);

    void onResume();

    void onPause();

    /**
     * The last call on this view; forward it from the activity's onDestroy.
     */
    void onDestroy();
}
