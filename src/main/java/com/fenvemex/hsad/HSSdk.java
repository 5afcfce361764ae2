package com.fenvemex.hsad;

import android.app.Activity;
import android.content.Context;

import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.impl.HSBannerViewImpl;
import com.fenvemex.hsad.impl.HSSplashViewImpl;

/**
 * Entry point of the HS ad SDK: init once from the Application, then create ad views by spot
 * number.
 */
public final class HSSdk {

    private HSSdk() {
    }

    /**
     * Only the first call does anything; CoreManager keeps the application context.
     */
    public static void init(Context context, String appNumber, String channelCode) {
        // A new CoreManager is made on every call, so the first-call guard cannot be held by this
        // instance.
        new CoreManager().init(context, appNumber, channelCode);
    }

    /**
     * Takes an Activity, not a Context, because the splash view follows the host activity's
     * lifecycle.
     */
    public static HSSplashView newSplash(Activity activity, String spotNumber) {
        return new HSSplashViewImpl(activity, spotNumber);
    }

    public static HSBannerView newBanner(Context context, String spotNumber) {
        return new HSBannerViewImpl(context, spotNumber);
    }
}
