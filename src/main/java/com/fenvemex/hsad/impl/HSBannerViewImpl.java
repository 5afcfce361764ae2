/*
 * Shows a banner ad inside this view and picks one of two ad networks by channel. Channel "2"
 * loads a template express banner through TTAdSdk and renders it into this view. Any other channel
 * builds a UnifiedBannerView for the GDT network. Both paths send their events into a GdtListener,
 * which moves loadStatus, notifies the BannerADListener and bumps counters in a GdtLogDao under
 * the key built by reportLoadStart. getGdtAd only loads while loadStatus is 1, and close destroys
 * whichever network ad exists and hands the logger to PendingUploader.
 */
package com.fenvemex.hsad.impl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvemex.hsad.BannerADListener;
import com.fenvemex.hsad.HSBannerView;
import com.fenvemex.hsad.IBaseAdView;
import com.fenvemex.hsad.core.anim.AdAnimator;
import com.fenvemex.hsad.core.databases.cache.GdtLogDao;
import com.fenvemex.hsad.core.interfaces.AdViewHost;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.DeviceInfo2;
import com.fenvemex.hsad.core.sync.PendingUploader;
import com.fenvemex.hsad.core.ui.Logger2;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class HSBannerViewImpl extends AdNVView implements HSBannerView, AdViewHost {

    /**
     * Set only on the GDT path of getGdtAd.
     */
    private UnifiedBannerView gdtBannerView;
    /**
     * Set only on the TTAdSdk path, once an ad list arrives; either field may still be null when
     * close runs.
     */
    TTNativeExpressAd csjExpressAd;

    /**
     * Replaced by a new instance on each load that passes the state check, so close uploads only
     * after a load was attempted.
     */
    GdtLogDao logger;
    /**
     * Counter key for the current load, set by reportLoadStart and reused by the receive, exposure
     * and click counters.
     */
    String logMessage;

    public HSBannerViewImpl(Context context, String spotNumber) {
        super(context, spotNumber, 2);
    }

    @Override
    public void setADListener(BannerADListener listener) {
        super.setADListener(listener);
    }

    @Override
    public void startAnim(ViewGroup target) {
        AdAnimator.start(target, this, getHSDataADImpl().getAdData());
    }

    @Override
    public void stopAnim() {
        AdAnimator.stop();
    }

    @Override
    public void close() {
        super.close();

        // Both ad objects are null-checked because close can run before any load or after a load
        // failed.
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }
        if (csjExpressAd != null) {
            csjExpressAd.destroy();
        }
        if (logger != null) {
            PendingUploader.upload(logger);
        }
    }

    @Override
    public void getGdtAd(String channel, String posId) {
        // Only a view in state 1 may start a network load. Moving to 2 at once makes a repeated
        // call return here, and it lets GdtListener.onNoAD tell an in-flight failure from a later
        // one.
        if (loadStatus != 1) {
            return;
        }
        loadStatus = 2;

        //取消超时定时器
        cancelLoadingTimeout();

        Logger2.info("loadGDT Banner");
        //广点通广告，显示到指定位置上
        setVisibility(VISIBLE);

        logger = new GdtLogDao();

        // "2" selects TTAdSdk with its single app id; every other channel value is passed to
        // CoreManager to look up a GDT app id.
        if ("2".equals(channel)) {
            String appId = CoreManager.getCSJAppId();
            reportLoadStart(appId, posId);
            loadCsjBanner(appId, posId, this);
        } else {
            // On the GDT path onLoad fires before the request is sent; on the TTAdSdk path it
            // fires only after the template renders.
            if (listener != null) {
                listener.onLoad();
            }
            String appId = CoreManager.getGDTAppId(channel);
            reportLoadStart(appId, posId);
            //请求广点通
            gdtBannerView = new UnifiedBannerView((Activity) getContext(), appId, posId, new GdtListener(appId, posId));
            //保持接口广告大小一致
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(gdtBannerView, bannerParams);


            gdtBannerView.loadAD();
        }
    }

    /**
     * Builds the key "gdt-log|appId|posId|deviceCode" and bumps its counter with code 0. The same
     * key later gets codes 1 on receive, 5 on exposure and 6 on click.
     */
    private void reportLoadStart(String appId, String posId) {
        logMessage = "gdt-log|" + appId + "|" + posId + "|" + DeviceInfo2.getDeviceCode();
        logger.incrementCounter(logMessage, 0);
    }

    /**
     * The container passed in is this view. Every TTAdSdk callback is forwarded to a GdtListener,
     * so both networks share one status and logging path.
     */
    private void loadCsjBanner(String appId, String posId, ViewGroup mExpressContainer) {
        Logger2.debug("posId=" + posId);
        final GdtListener gdtListener = new GdtListener(appId, posId);

        // Asks for exactly one ad with an express view size of 300 by 45.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 45) //期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdSdk.getAdManager().createAdNative(getContext()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
                gdtListener.onNoAD(new AdError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is reported as a load failure through the shared
                // listener.
                if (ads == null || ads.size() == 0) {
                    gdtListener.onNoAD(new AdError(-1, "empty ad list"));
                    return;
                }

                // Only the first ad of the list is used.
                csjExpressAd = ads.get(0);

                csjExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        gdtListener.onADClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        gdtListener.onNoAD(new AdError(code, msg));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (listener != null) {
                            listener.onLoad();
                        }
                        // The rendered view replaces anything already in the container before it
                        // is centered horizontally.
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        gdtListener.onADReceive();
                    }
                });
                // The dislike callback is bound before render, so it is in place once the view is
                // shown.
                bindDislike((Activity) getContext(), HSBannerViewImpl.this, csjExpressAd, mExpressContainer);

                csjExpressAd.render();
            }
        });
    }
    /**
     * Picking a dislike reason empties the container and closes the given ad view; cancelling only
     * logs.
     */
    public static void bindDislike(Activity activity, final IBaseAdView view, TTNativeExpressAd ad, final ViewGroup container) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Logger2.debug("点击" + value);
                //用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                view.close();
            }

            @Override
            public void onCancel() {
                Logger2.debug("点击取消");
            }
        });
    }

    /**
     * Implements the GDT listener and is also called directly by the TTAdSdk callbacks. appId and
     * posId are kept for the error key.
     */
    class GdtListener implements UnifiedBannerADListener {
        private String appId, posId;

        public GdtListener(String appId, String posId) {
            this.appId = appId;
            this.posId = posId;
        }

        @Override
        public void onADReceive() {
            // State 5 marks an ad that is received and shown, so later errors no longer count as
            // load failures.
            loadStatus = 5;
            if (listener != null) {
                listener.onShow();
            }

            logger.incrementCounter(logMessage, 1);
        }

        @Override
        public void onADExposure() {
            logger.incrementCounter(logMessage, 5);
        }

        @Override
        public void onADClosed() {
            HSBannerViewImpl.this.close();
        }

        @Override
        public void onADClicked() {
            logger.incrementCounter(logMessage, 6);
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADCloseOverlay() {

        }

        @Override
        public void onNoAD(AdError adError) {
            // A failure is reported to the host only while the load is still pending (state 2).
            // After onADReceive has set state 5, an error only updates the log counter.
            if (loadStatus == 2) {
                failLoadOrShowAd(adError.getErrorCode(), "GDT:" + adError.getErrorMsg());
            }

            // Each distinct error gets its own key,
            // "gdt-error|appId|posId|deviceCode|errorCode|errorMsg", counted with code 0.
            StringBuilder temp = new StringBuilder();
            temp.append("gdt-error|").append(appId).append('|').append(posId).append('|').append(DeviceInfo2.getDeviceCode())
                    .append('|').append(adError.getErrorCode()).append('|').append(adError.getErrorMsg());
            logger.incrementCounter(temp.toString(), 0);
        }

        @Override
        public void onADOpenOverlay() {

        }
    }
}
