package com.ellaza.ads.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.runtime.activity.ActivityTracker;
import com.ellaza.ads.core.SdkCore;
import com.ellaza.ads.sdk.AdSdkManager;

/**
 * Process-wide state of the ad client: the application context, the init times the reports
 * carry, the screen size and the optional native core.
 */
public final class AdClientContext {
    public static int displayWidth;
    public static int displayHeight;

    private static Context clientContext;
    private static AdClientConfig config;
    /**
     * Volatile so isRealy and isCoreRealy see the flag without taking the init lock.
     */
    private static volatile boolean realy;
    private static volatile SdkCore sdkCore;
    private static long initTime;
    private static long initApplicationCreateTime;
    private static long sdkInitUsedTime;
    private static long collectTime;

    private AdClientContext() {
    }

    /**
     * Done once through ADLoader.init; later calls change nothing.
     */
    static synchronized void init(Context context, AdClientConfig clientConfig) {
        // Only the first call does the work; a later call with another config is ignored.
        if (realy) {
            return;
        }
        long start = System.currentTimeMillis();
        // Keeps the application context rather than an activity given here. A null context throws
        // NullPointerException.
        clientContext = context.getApplicationContext();
        config = clientConfig == null ? new AdClientConfig.Builder().build() : clientConfig;
        // Debug logging follows the config from here on.
        AdLogger.debugEnabled = config.isDebug();
        AdSdkManager.getInstance().setDebugMode(config.isDebug());
        // The size is read once; later rotation or resizing does not update displayWidth and
        // displayHeight.
        DisplayMetrics dm = clientContext.getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        // Registered only when the application context is an Application; otherwise the top
        // activity and launch times stay empty.
        if (clientContext instanceof Application) {
            ActivityTracker.getInstance().register((Application) clientContext);
        }
        initTime = System.currentTimeMillis();
        // Covers everything above; e.g. start 1000 and initTime 1012 give 12 ms.
        sdkInitUsedTime = initTime - start;
        // The collect window starts at init and moves only through resetCollectTime.
        collectTime = initTime;
        // Set last, so isRealy becomes true only after every field above is filled.
        realy = true;
        AdLogger.info("AdClientContext", "init done in " + sdkInitUsedTime + " ms");
    }

    public static boolean isRealy() {
        return realy;
    }

    /**
     * True once a native core is installed; without one the index tables are empty.
     */
    public static boolean isCoreRealy() {
        return realy && sdkCore != null;
    }

    public static SdkCore getSdkCore() {
        return sdkCore;
    }

    public static void setSdkCore(SdkCore core) {
        // May be set before init; isCoreRealy stays false until init has also run.
        sdkCore = core;
    }

    public static Context getClientContext() {
        return clientContext;
    }

    public static AdClientConfig getConfig() {
        return config;
    }

    /**
     * When the host Application was created (0 if the host never told).
     */
    public static long getInitApplicationCreateTime() {
        return initApplicationCreateTime;
    }

    public static void setInitApplicationCreateTime(long time) {
        initApplicationCreateTime = time;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static long getSdkInitUsedTime() {
        return sdkInitUsedTime;
    }

    public static long getCollectTime() {
        return collectTime;
    }

    public static void resetCollectTime() {
        collectTime = System.currentTimeMillis();
    }

    /**
     * The loader's activity, else the given one, else the activity on top.
     */
    public static Activity getActivity(ADLoader loader, Activity fallback) {
        Activity activity = loader == null ? null : loader.getActivity();
        if (activity == null) {
            activity = fallback;
        }
        if (activity == null) {
            activity = ActivityTracker.getInstance().getTopActivity();
        }
        // Null when the loader, fallback and tracker all have no activity.
        return activity;
    }

    /**
     * Drops what the loader holds once its ads are delivered.
     */
    public static void simpleRecycle(ADLoader loader) {
        if (loader != null) {
            loader.recycle();
        }
    }

    /**
     * The next requests of this loader ask the network for count ads.
     */
    public static void resetAdRequestCount(ADLoader loader, int count) {
        // Counts of 0 or less are ignored and leave the loader's count as it is, whereas
        // setAdRequestCount would raise them to 1.
        if (loader != null && count > 0) {
            loader.setAdRequestCount(count);
        }
    }
}
