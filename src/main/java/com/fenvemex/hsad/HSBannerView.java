/*
 * Banner ad contract: a loadable ad view with its own listener and an attention animation it can
 * start and stop.
 */
package com.fenvemex.hsad;

import android.view.ViewGroup;

/**
 * Banner ad view.
 */
public interface HSBannerView extends IAdView {
    void setADListener(BannerADListener listener);

    void startAnim(ViewGroup target);

    void stopAnim();
}
