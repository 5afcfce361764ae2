/*
 * Measures how long a native ad view is on screen. A pre-draw listener is hooked on when the
 * policy task applies and unhooked when the task stops. On every frame the listener samples
 * visibility: the first visible frame opens an interval, and the first hidden frame adds it to the
 * total. onStop closes any interval still open and logs the total.
 */
package com.ellaza.ads.nativegdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.core.policy.PolicyController;
import com.ellaza.ads.core.policy.PolicyTask;
import com.ellaza.ads.extparams.SdkHelper;

/**
 * Watches a bound native ad view: logs when it first comes on screen and for how long it was
 * seen, until the task is stopped.
 */
class AdExposureTask extends PolicyTask {
    private static final String TAG = "ADEXPTSK";

    private final GdtNativeAd ad;
    private final View extraView;
    /**
     * Start of the current visible interval, or 0 while the view is not visible.
     */
    private long visibleSince;
    private long visibleTotal;
    private ViewTreeObserver.OnPreDrawListener watcher;

    AdExposureTask(View rootView, GdtNativeAd ad, PolicyController controller, View extraView, Activity activity) {
        super(controller, activity, rootView);
        this.ad = ad;
        this.extraView = extraView;
    }

    @Override
    protected void onApply(boolean setup) {
        final View view = getAdView();
        // A repeated apply, or a view that is already gone, adds no second listener.
        if (view == null || watcher != null) {
            return;
        }
        watcher = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean visible = SdkHelper.isViewVisible(view);
                long now = System.currentTimeMillis();
                if (visible && visibleSince == 0) {
                    visibleSince = now;
                    AdLogger.d(TAG, "ad on screen, expose_id = " + ad.getExposeId());
                } else if (!visible && visibleSince != 0) {
                    // Example: visible from 1000 to 4000 ms adds 3000 to the total.
                    visibleTotal += now - visibleSince;
                    visibleSince = 0;
                }
                // Returning true lets the frame draw, because the listener only observes.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(watcher);
    }

    @Override
    protected void onStop() {
        View view = getAdView();
        if (watcher != null && view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(watcher);
        }
        watcher = null;
        if (visibleSince != 0) {
            visibleTotal += System.currentTimeMillis() - visibleSince;
            visibleSince = 0;
        }
        AdLogger.d(TAG, "ad seen for " + visibleTotal + " ms" + (extraView != null ? " (with extra view)" : ""));
    }
}
