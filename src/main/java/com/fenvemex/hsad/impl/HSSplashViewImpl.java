/*
 * Loads a splash ad through one of three external SDKs, chosen by an ad-source code, and presents
 * it in the parent view group. Progress goes both to the listener held by AdNVView and to counters
 * in a GdtLogDao. getGdtAd() is the entry point: it moves loadStatus from 1 to 2, opens a counter
 * key and dispatches to loadCsjAd for "2", getYYHYAd for "3", or a SplashAD for any other code.
 * Each path feeds its callbacks into a GdtListener, so presentation, clicks, exposure, dismissal
 * and errors are handled in one place, and close() then uploads the counters.
 */
package com.fenvemex.hsad.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.splash.SplashAdLoader;
import com.fenvemex.hsad.HSSplashView;
import com.fenvemex.hsad.SplashADListener;
import com.fenvemex.hsad.core.databases.cache.GdtLogDao;
import com.fenvemex.hsad.core.interfaces.AdViewHost;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.DeviceInfo2;
import com.fenvemex.hsad.core.sync.PendingUploader;
import com.fenvemex.hsad.core.ui.Logger2;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

/**
 * 封装开屏广告
 */
public class HSSplashViewImpl extends AdNVView implements HSSplashView, AdViewHost {

    /**
     * Milliseconds used for the base loading timeout and also passed as the fetch timeout to each
     * SDK.
     */
    public static final int SPLASH_TIMEOUT_DELAY = 5000;

    /**
     * Set only by the getYYHYAd path, so onDestroy has something to release.
     */
    private SplashAdLoader splashLoader;

    public int closeType;

    /**
     * Created on each accepted getGdtAd call and null before it, which is why failLoadOrShowAd and
     * close check it; logKey is the counter key for the current load.
     */
    GdtLogDao statsReporter;
    String logKey;

    public HSSplashViewImpl(Activity context, String posId) {
        super(context, posId, 1);
        setTimeoutDelay(SPLASH_TIMEOUT_DELAY);
    }

    @Override
    public void setADListener(SplashADListener listener) {
        super.setADListener(listener);
    }

    @Override
    public void onDestroy() {
        // Releases only the SplashAdLoader; the other two paths hold nothing here to release.
        if (splashLoader != null) {
            splashLoader.release();
            splashLoader = null;
        }
    }

    @Override
    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    @Override
    public void failLoadOrShowAd(int msg, String error) {
        super.failLoadOrShowAd(msg, error);
        // A failed load or show increments counter slot 2 under the current key.
        if (statsReporter != null) {
            statsReporter.incrementCounter(logKey, 2);
        }
    }

    @Override
    public void close() {
        super.close();
        // After the base close, the collected counters are handed to PendingUploader.
        if (statsReporter != null) {
            PendingUploader.upload(statsReporter);
        }
    }

    @Override
    public void getGdtAd(String adSource, String posId) {
        // Accepts a call only while loading; the first call moves to 2 and stops the base timeout,
        // so any later call returns here.
        if (loadStatus != 1) {
            return;
        }
        loadStatus = 2;
        cancelLoadingTimeout();
        Logger2.info("loadGDT Splash");
        if (listener != null) {
            listener.onLoad();
        }

        statsReporter = new GdtLogDao();
        if ("2".equals(adSource)) {//穿山甲
            String appId = CoreManager.getCSJAppId();
            reportLoadStart(appId, posId);

            ViewGroup container = (ViewGroup) getParent();
            // The container's measured size becomes the accepted image size, so the parent must
            // already be laid out; an unmeasured parent yields 0 by 0.
            loadCsjAd(appId, posId, container, container.getMeasuredWidth(), container.getMeasuredHeight());
            return;
        }

        if ("3".equals(adSource)) {
            //yyhy
            CoreManager.initYYHYSdk();
            String appId = CoreManager.getYYHYAppId();
            reportLoadStart(appId, posId);
            getYYHYAd(appId, posId, (ViewGroup) getParent());
            return;
        }

        String appId = CoreManager.getGDTAppId(adSource);
        reportLoadStart(appId, posId);

        // Any other source code is passed to getGDTAppId, and SplashAD fetches and shows the ad in
        // the parent with a GdtListener receiving its callbacks.
        SplashAD splashAD = new SplashAD((Activity) getContext(), null, appId, posId, new GdtListener(appId, posId), SPLASH_TIMEOUT_DELAY);
        splashAD.fetchAndShowIn((ViewGroup) getParent());
    }

    private void reportLoadStart(String appId, String posId) {
        // Example: appId A1 and posId P9 give gdt-log|A1|P9| followed by the device code; slot 0
        // counts load starts under it.
        logKey = "gdt-log|" + appId + "|" + posId + "|" + DeviceInfo2.getDeviceCode();
        statsReporter.incrementCounter(logKey, 0);
    }

    //穿山甲SDK
    private void loadCsjAd(final String appId, final String posId, final ViewGroup container, int expectedWidth, int expectedHeight) {
        Logger2.debug("posId=" + posId + ",width=" + expectedWidth + ",height=" + expectedHeight);
        final GdtListener listener = new GdtListener(appId, posId);
        // Deep links are allowed, and images are requested at the container's measured size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(expectedWidth, expectedHeight)
                .build();
        TTAdSdk.getAdManager().createAdNative(getContext()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                listener.onNoAD(new AdError(i, s));
            }

            @Override
            public void onTimeout() {
                // A timeout is turned into an error with code 4011, so it takes the same no-ad
                // path as any other failure.
                onError(4011, "穿山甲SDK开屏广告拉取超时");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                View adView = ttSplashAd.getSplashView();
                // The SDK's view replaces every existing child of the container before the present
                // callback runs.
                container.removeAllViews();
                container.addView(adView);

                listener.onADPresent();

                // Both skipping and the end of play count as dismissal and close the ad; onAdShow
                // adds nothing.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        listener.onADClicked();
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onADDismissed();
                    }

                    @Override
                    public void onAdTimeOver() {
                        //视频播放完毕，广告跳过方法
                        listener.onADDismissed();
                    }
                });
            }
        }, SPLASH_TIMEOUT_DELAY);
    }

    private void getYYHYAd(final String appId, final String posId, final ViewGroup parent) {
        Logger2.debug("getYYHYAd: " + posId);
        final GdtListener listener = new GdtListener(appId, posId);
        // onADLoaded and onADSkip do nothing, so this path closes only on onADDismissed and counts
        // exposure through onADExposure.
        splashLoader = new SplashAdLoader((Activity) getContext(), posId, SPLASH_TIMEOUT_DELAY, parent, null, null, new com.ellaza.ads.client.splash.SplashADListener() {
            @Override
            public void onADError(ADError adError) {
                listener.onNoAD(new AdError(adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onADClicked() {
                listener.onADClicked();
            }

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onADShow() {
                listener.onADPresent();
            }

            @Override
            public void onADExposure() {
                listener.onADExposure();
            }

            @Override
            public void onADSkip() {

            }

            @Override
            public void onADDismissed() {
                listener.onADDismissed();
            }
        });
        splashLoader.load();
    }

    /**
     * Shared callback target for all three paths; appId and posId are used only in the error
     * counter key.
     */
    class GdtListener implements com.qq.e.ads.splash.SplashADListener {

        private String appId;
        private String posId;

        public GdtListener(String appId, String posId) {
            this.appId = appId;
            this.posId = posId;
        }

        @Override
        public void onADClicked() {
            statsReporter.incrementCounter(logKey, 6);
        }

        @Override
        public void onADDismissed() {
            // Dismissal closes the ad, and the overridden close also uploads the counters.
            close();
        }

        @Override
        public void onNoAD(com.qq.e.comm.util.AdError adError) {
            // The ad is failed only while still in state 2; once onADPresent has set 5, an error
            // is counted but not reported to the listener.
            if (loadStatus == 2) {
                failLoadOrShowAd(adError.getErrorCode(), "GDT:" + adError.getErrorMsg());
            }
            // This local key shadows the field, so each distinct error code and message gets its
            // own counter apart from the load key.
            String logKey = "gdt-error|" + appId + "|" + posId + "|" + DeviceInfo2.getDeviceCode() + "|" + adError.getErrorCode() + "|" + adError.getErrorMsg();
            statsReporter.incrementCounter(logKey, 0);
        }

        @Override
        public void onADPresent() {
            // State 5 is set before onShow so that a later onNoAD no longer fails the ad.
            loadStatus = 5;
            if (listener != null) {
                listener.onShow();
            }
            statsReporter.incrementCounter(logKey, 1);
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {
            statsReporter.incrementCounter(logKey, 5);
        }

        @Override
        public void onADLoaded(long l) {

        }
    }
}
