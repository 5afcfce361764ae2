/*
 * Adapts a NativeUnifiedADData feed ad to the client NativeADData and AdLoadListener contracts.
 * bindView makes sure the caller's view sits inside a NativeAdContainer. It either uses the view
 * directly or inflates a layout that wraps it, then binds the ad, installs an event listener and
 * starts exposure policy through applyPolicy. That listener turns exposure, click and error
 * callbacks into reported events and client callbacks, sharing exposeId, exposeTime and policyTask
 * with the rest of the object. load preloads video ads and relays the outcome through
 * onLoadCompleted and onLoadError to a weakly held listener, and release tears down the ad, the
 * policy pair and held references.
 */
package com.ellaza.ads.nativegdt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.analytics.R;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdLoadListener;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.core.ServiceLocator;
import com.ellaza.ads.core.ad.AdFlagChecker;
import com.ellaza.ads.core.ad.CodeIdRecorder;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.core.report.event.EventBuilder;
import com.ellaza.ads.debug.DebugNotifier;
import com.ellaza.ads.extparams.SdkHelper;
import com.ellaza.ads.sdk.AdSdkManager;
import com.ellaza.ads.view.adhandler.gdt.report.AdBindReporter;
import com.ellaza.ads.adhandler.support.LayoutFlagHelper;
import com.ellaza.ads.core.policy.PolicyController;
import com.ellaza.ads.view.policy.PolicyManager;
import com.ellaza.ads.core.policy.PolicyTask;
import com.ellaza.ads.v.policy.debug.AdViewCache;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GdtNativeAd extends GdtVideoNativeAd implements AdLoadListener, NativeADData {
    private final static String TAG = "GDTNAD";
    /**
     * Same object passed to the superclass; it is kept here because the superclass holds its copy
     * in a private property.
     */
    NativeUnifiedADData nativeAd;
    Activity activity;
    /**
     * Set only by onLoadCompleted; volatile so a value written from a callback is seen by later
     * isLoaded calls on other threads.
     */
    volatile boolean loaded = false;
    /**
     * Weak, so a stored listener no longer referenced elsewhere can be collected; getLoadListener
     * then falls back to AdLoadListener.EMPTY.
     */
    volatile WeakReference<AdLoadListener> loadListenerRef;
    /**
     * Time of the latest exposure in epoch milliseconds; it stays -1 until onADExposed runs, and
     * onADClicked then reports a click time of 0.
     */
    private long exposeTime = -1;
    String exposeId;

    PolicyController policyController;
    PolicyTask policyTask;
    /**
     * Set to null by release, so getAdRequest returns null afterwards.
     */
    AdRequest adRequest2;
    /**
     * Extra clickable view from the last bindView call, handed to each AdExposureTask that
     * applyPolicy builds.
     */
    View extraView;

    public GdtNativeAd(NativeUnifiedADData nativeAd, AdRequest adRequest) {
        super(nativeAd, adRequest);

        this.nativeAd = nativeAd;
        this.adRequest2 = adRequest;

        // Unique per instance: code id, an underscore, then a random UUID, e.g. code id 1001 gives
        // 1001_ followed by a 36-character UUID; every exposure, click and error event from this
        // ad carries it.
        this.exposeId = adRequest.getClientRequest().getCodeId() + "_" + UUID.randomUUID().toString();
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDesc() {

        return nativeAd.getDesc();
    }

    @Override
    public List<String> getImageList() {

        return nativeAd.getImgList();
    }

    @Override
    public String getImageUrl() {

        return nativeAd.getImgUrl();
    }

    @Override
    public String getIconUrl() {

        return nativeAd.getIconUrl();
    }

    @Override
    public int getDataSource() {
        return 100;
    }

    @Override
    public <T> T getTag() {
        // Unchecked cast: the caller picks T, and any type other than NativeUnifiedADData fails
        // with ClassCastException at the call site.
        return (T) nativeAd;
    }

    @Override
    public void attach(Activity act) {
        this.activity = act;
    }

    @Override
    public void resume() {
        nativeAd.resume();
    }

    @Override
    public boolean isAppAd() {
        return nativeAd.isAppAd();
    }

    @Override
    public View bindView(View rootView, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaListParams,
                         List<View> views, NativeADListener nativeADListener) {
        // Delegates with no extra clickable view, so extraView is reset to null.
        return bindView(rootView, params, mediaListParams, views, null, nativeADListener);
    }

    @Override
    public View bindView(View rootView, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaListParams, List<View> views,
                         View clickableView, NativeADListener nativeADListener) {
        // A null root gives null without binding anything; a recycled ad also ends with null
        // further down.
        if (rootView == null) {
            return null;
        }

        NativeADListener listener = nativeADListener;
        View returnAdView = null;
        if (!isRecycled()) {

            Context context = null;

            List<View> clickableViews = new ArrayList<>();
            // Builds the click list with the root first, unless the caller already listed it, then
            // the caller's views. For example, views [title, image] gives [root, title, image],
            // while [root, title] stays [root, title]. With null views the list starts empty.
            if (views != null) {
                int clickableViewIndex = views.indexOf(rootView);
                if (clickableViewIndex == -1) {

                    AdLogger.d(TAG, "bindView enter, add clickable view");
                    clickableViews.add(rootView);
                }

                AdLogger.d(TAG, "bindView enter, view = " + rootView + " , clickableViews size = " + views.size());
                clickableViews.addAll(views);
            }

            // Stored before applyPolicy so the new exposure task receives it.
            this.extraView = clickableView;

            if (rootView instanceof NativeAdContainer) {
                AdLogger.d(TAG, "bindView enter, NativeAdContainer return");
                // 如果是NativeAdContainer，那么就可以直接返回了。
                NativeAdContainer nativeAdView = (NativeAdContainer) rootView;

                // Any view returned by SdkHelper.showDebugInfo joins the clickable list and is
                // bound along with the ad views.
                View policyView = SdkHelper.showDebugInfo(nativeAdView, adRequest2);
                if (policyView != null) {
                    clickableViews.add(policyView);
                }

                bindAdToView(mediaListParams, clickableViews, listener, nativeAdView.getContext(), nativeAdView);

                // true asks the controller to set up policy at bind time; onADExposed applies
                // again with false.
                applyPolicy(nativeAdView, true);

                returnAdView = rootView;
            } else {
                // Not a container: inflate a layout holding a NativeAdContainer, move the root
                // into its inner LinearLayout, and return the inflated view instead of the root.
                context = rootView.getContext();

                // 获取广点通中是NativeAdContainer对象
                View appView = LayoutInflater.from(context).inflate(R.layout.kdsdk_feedlist_gdt_native20_listitem, null);
                NativeAdContainer nativeAdView = appView.findViewById(R.id.kd_jhsdk_feedlist_gdt_native_ad_container);
                LinearLayout llContainer = nativeAdView.findViewById(R.id.kd_jhsdk_feedlist_gdt_native_ad_ll_container);

                wrapViewInLayout(llContainer, rootView, params, nativeAdView);

                View policyView = SdkHelper.showDebugInfo(nativeAdView, adRequest2);
                if (policyView != null) {
                    clickableViews.add(policyView);
                }
                bindAdToView(mediaListParams, clickableViews, listener, context, nativeAdView);
                applyPolicy(nativeAdView, true);
                returnAdView = appView;
            }
        } else {
            AdLogger.d(TAG, "bindView enter, adResponse is null");
        }

        return returnAdView;
    }

    /**
     * Reports the bind, binds the SDK ad to the container with the click list, then installs the
     * event listener; each callback stops early once the ad is recycled. The exposure, click and
     * error callbacks call the listener without a null check, so a non-null NativeADListener is
     * needed.
     */
    void bindAdToView(FrameLayout.LayoutParams mediaListParams, List<View> clickableViews, final NativeADListener listener, Context context, final NativeAdContainer nativeAdView) {
        AdLogger.d(TAG, "bindAdToView2 enter");
        AdBindReporter.report(adRequest2, nativeAd);
        nativeAd.bindAdToView(context, nativeAdView, mediaListParams, clickableViews);
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                AdLogger.d(TAG, "onADExposed enter");
                if (isRecycled()) {
                    AdLogger.d(TAG, "onADExposed enter, adResponse is null");
                    return;
                }
                // The bind report is sent again at exposure, in addition to the one at bind time.
                AdBindReporter.report(adRequest2, nativeAd);
                // 开启事件上报
                exposeTime = System.currentTimeMillis();
                // With the m2c flag the exposure event is still reported but the client is not
                // told; otherwise onADExposed is forwarded.
                boolean isM2C = AdFlagChecker.isM2c(adRequest2);
                EventBuilder.create("exposure", adRequest2)
                        .putString("expose_id", exposeId)
                        .putInt("m2c", isM2C ? 1 : 0)
                        .report();
                if (!isM2C) {
                    listener.onADExposed();
                }
                // Rebuilds the policy pair for the exposed view with setup off.
                applyPolicy(nativeAdView, false);
                // Records this ad's code id with the shared CodeIdRecorder on each exposure
                // callback.
                CodeIdRecorder aeCodeIdRecorder = ServiceLocator.getService(CodeIdRecorder.class);
                aeCodeIdRecorder.record(adRequest2.getClientRequest().getCodeId());
            }

            @Override
            public void onADClicked() {
                AdLogger.d(TAG, "onADClicked enter");
                if (isRecycled()) {
                    AdLogger.d(TAG, "onADClicked enter, adResponse is null");
                    return;
                }
                // Click time is milliseconds since the latest exposure, e.g. exposed at 10000 and
                // clicked at 12500 gives 2500; with no exposure it stays 0.
                int showTime = 0;
                if (exposeTime != -1) {
                    showTime = (int) (System.currentTimeMillis() - exposeTime);
                }

                String layoutFlag = LayoutFlagHelper.getLayoutFlag(policyTask);
                // Ad type code for the event: -1 with no native ad, 1 for an app ad, 2 otherwise.
                int adType = -1;
                if (nativeAd != null) {
                    adType = 2;
                    if (nativeAd.isAppAd()) {
                        adType = 1;
                    }
                }
                // AdViewCache receives the current policy task before the click event is built.
                AdViewCache.setPolicy(policyTask);
                // Like m2c on exposure, the c2c flag keeps the click event but suppresses the
                // client callback.
                boolean isC2C = AdFlagChecker.isC2c(adRequest2);
                EventBuilder.create("click", adRequest2)
                        .putString("clk_ste", layoutFlag)
                        .putInt("clk_tm", showTime)
                        .putInt("clk_ad_type", adType)
                        .putInt("c2c", isC2C ? 1 : 0)
                        .putString("expose_id", exposeId).report();
                if (!isC2C) {
                    listener.onADClicked();
                }
            }

            @Override
            public void onADError(AdError adError) {
                AdLogger.d(TAG, "onADError enter , error = " + adError);
                if (isRecycled()) {
                    AdLogger.d(TAG, "onADError enter, adResponse is null" + " , adError = " + adError);
                    return;
                }

                // The SDK error's code and message are copied into a client ADError; the client
                // hears of it before the error event is reported.
                ADError at = new ADError(adError.getErrorCode(), adError.getErrorMsg());
                listener.onADError(at);
                EventBuilder.createWithError(at, "error", adRequest2)
                        .putString("expose_id", exposeId)
                        .report();
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    /**
     * Moves rootView into llContainer, using params when given and the container's defaults
     * otherwise. If rootView was attached, nativeAdView takes its place at the same child index
     * with the layout params rootView had there. For example, a root at index 2 of a list leaves
     * the container at index 2.
     */
    private void wrapViewInLayout(LinearLayout llContainer, View rootView, ViewGroup.LayoutParams params, NativeAdContainer nativeAdView) {
        ViewParent viewParent = rootView.getParent();
        if (viewParent != null) {
            ViewGroup parent = (ViewGroup) viewParent;
            int index = parent.indexOfChild(rootView);
            ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
            parent.removeView(rootView);
            if (params != null) {
                llContainer.addView(rootView, params);
            } else {
                llContainer.addView(rootView);
            }

            parent.addView(nativeAdView, index, rootParams);
        } else {
            if (params != null) {
                llContainer.addView(rootView, params);
            } else {
                llContainer.addView(rootView);
            }
        }
    }

    /**
     * Each call stops and releases the earlier controller and task before building a new pair;
     * release only handles the latest pair.
     */
    private void applyPolicy(View rootView, boolean isNeedSetupPolicy) {
        // Recycled ads get no policy, and the existing pair is left untouched.
        if (isRecycled()) {
            AdLogger.d(TAG, "apply abort, reason recycled");
            return;
        }
        // Resolves the activity from the client request, falling back to the one given to attach.
        // A null result only raises an alert in debug mode, and the controller is still created
        // with it.
        Activity activity = AdClientContext.getActivity(adRequest2.getClientRequest(), this.activity);
        if (activity == null && AdSdkManager.getInstance().isDebugMode()) {
            DebugNotifier.alert("activity context not found!!!");
        }
        if (policyTask != null) {
            policyTask.release();
        }
        if (policyController != null) {
            policyController.stop();
            policyController.release();
        }
        this.policyController = PolicyManager.getInstance().createController(adRequest2, activity);
        // The task ties together the bound view, this ad, the controller, the extra clickable view
        // and the activity.
        policyTask = new AdExposureTask(rootView, this, policyController, extraView, activity);
        policyController.apply(policyTask, isNeedSetupPolicy);
    }

    public AdRequest getAdRequest() {
        return adRequest2;
    }

    public String getExposeId() {
        return exposeId;
    }

    @Override
    public boolean release() {
        // Order: base class first, then the SDK ad is destroyed, then the task, then its
        // controller is stopped and released. References are nulled so later calls see them gone.
        super.release();
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (policyTask != null) {
            policyTask.release();
            policyTask = null;
        }

        if (policyController != null) {
            policyController.stop();
            policyController.release();
            policyController = null;
        }

        if (adRequest2 != null) {
            adRequest2 = null;
        }
        if (extraView != null) {
            extraView = null;
        }
        if (activity != null) {
            activity = null;
        }
        return false;
    }

    @Override
    public boolean load(AdLoadListener listener) {
        // The log reads getTitle, so the SDK ad must still be present.
        AdLogger.d(TAG, "load enter , isLoaded = " + isLoaded() + " , title = " + getTitle());
        // A null listener returns false with no callback.
        if (listener == null) {
            return false;
        }

        // Unloaded video ad: remember the listener unless it is EMPTY, start preloading with this
        // object as the listener, and return true. onLoadCompleted and onLoadError here forward to
        // the stored listener. An EMPTY listener leaves any earlier stored listener in place.
        if (isVideoAd() && !isLoaded()) {
            if (listener != AdLoadListener.EMPTY) {
                loadListenerRef = new WeakReference<>(listener);
            }
            VideoPreloader.preload(nativeAd, this);

            AdLogger.d(TAG, "preloadVideo after = " + isLoaded());
            return true;
        } else {
            // Non-video or already loaded ads complete at once and return false.
            listener.onLoadCompleted();
        }
        // 已经缓存，则直接回调
        return false;
    }

    /**
     * Returns EMPTY when no listener was stored or it has been collected, so callers never need a
     * null check.
     */
    AdLoadListener getLoadListener() {
        if (loadListenerRef == null) {
            return AdLoadListener.EMPTY;
        }
        AdLoadListener realListener = loadListenerRef.get();
        if (realListener == null) {
            return AdLoadListener.EMPTY;
        }
        return realListener;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onLoadCompleted() {
        AdLoadListener currentListener = getLoadListener();
        AdLogger.d(TAG, "onVideoCached enter , title = " + getTitle() + " , adLoadListener = " + currentListener);
        // The flag is set before the callback, so a listener that checks isLoaded sees true.
        loaded = true;
        currentListener.onLoadCompleted();
    }

    @Override
    public void onLoadError(ADError adError) {
        AdLoadListener currentListener = getLoadListener();
        AdLogger.d(TAG, "onVideoCacheFailed enter , title = " + getTitle() + " , adError = " + adError);
        // Failure leaves loaded false, so a later load starts preloading again.
        currentListener.onLoadError(adError);
    }
}
