/*
 * Interstitial ad contract: a loadable ad view with its own listener, pause and resume forwarding,
 * close-button control and layout parameters.
 */
package com.fenvemex.hsad;

import android.widget.FrameLayout;

/**
 * Interstitial ad shown in a dialog.
 */
public interface HSInsertAD extends IAdView {
    void setADListener(InsertADListener listener);

    void onPause();

    void onResume();

    void setCloseBtnVisible();

    HSDataAD getTrailObj();

    FrameLayout.LayoutParams getLayoutParams();
}
