/*
 * Receives interstitial ad callbacks for one load and turns them into changes to the owner's view
 * state, calls to the app listener, and counter increments on the owner's logger. The CSJ channel
 * forwards its own SDK events here, so both channels share one code path. It reads and writes the
 * owner's package-private fields directly, so the owner must create adLogger and set logMessage
 * before starting the load.
 */
package com.fenvemex.hsad.impl;

import android.app.Activity;

import com.fenvemex.hsad.core.ui.Logger2;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

class GdtListener implements UnifiedInterstitialADListener {

    final HSInsertADImpl owner;
    /**
     * Kept only for the error record written in onNoAD.
     */
    private String appId , posId;

    public GdtListener(final HSInsertADImpl owner, String appId, String posId) {
        this.owner = owner;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void onADReceive() {
        // state 1: requesting, 2: loaded, 5: showing
        if (owner.adView.loadStatus != 1) {
            return;
        }
        owner.adView.loadStatus = 2;
        if (owner.adListener != null) {
            owner.adListener.onLoad();
        }
        // If a show was requested before the ad arrived, the ad is shown now and status moves to
        // 5. Otherwise getGdtAd shows it later when it finds status 2 with a pending request.
        if (owner.adView.showRequested) {
            owner.adView.loadStatus = 5;
            if ("2".equals(owner.adChannel)) {
                owner.csjInterstitialAd.showInteractionExpressAd((Activity) owner.adView.getContext());
            } else {
                owner.gdtInterstitialAd.show();
            }
        }

        // 统计广告返回数量
        owner.adLogger.incrementCounter(owner.logMessage, 1);
    }

    @Override
    public void onNoAD(AdError adError) {
        // The view records the failure first and bumps the fail counter when a logger exists. A
        // separate error record keyed by code and message follows.
        owner.adView.failLoadOrShowAd(adError.getErrorCode(), "GDT:" + adError.getErrorMsg());

        // 广点通广告错误信息统计记录
        owner.logGdtError(appId, posId, adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADOpened() {
        if (owner.adListener != null) {
            owner.adListener.onShow();
        }

        // 统计广告显示数量
        owner.adLogger.incrementCounter(owner.logMessage, 3);
    }

    @Override
    public void onADExposure() {
        // 统计广告曝光数量
        owner.adLogger.incrementCounter(owner.logMessage, 5);
    }

    @Override
    public void onADClicked() {
        Logger2.debug("onADClicked...........");

        // Only the GDT ad is closed on click; a CSJ ad stays open.
        if (!"2".equals(owner.adChannel)) {
            owner.gdtInterstitialAd.close();
        }

        // 统计广告点击数量
        owner.adLogger.incrementCounter(owner.logMessage, 6);
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        Logger2.debug("onADClosed...........");
        // Closing the owner reaches the view's close, which destroys the ad objects and uploads
        // the counters.
        owner.close();
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onVideoCached() {

    }
}
