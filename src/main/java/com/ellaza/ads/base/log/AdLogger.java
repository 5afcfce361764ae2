package com.ellaza.ads.base.log;

import android.util.Log;

/**
 * Log of the ad client. Debug lines are written only while debugEnabled is set (the client's debug
 * mode); info lines always.
 */
public final class AdLogger {
    /**
     * Set by AdClientContext.init from the client config; until then debug lines are dropped.
     */
    public static volatile boolean debugEnabled = false;

    /**
     * Every tag gets this prefix, e.g. ADPTBASE is logged as ADS_ADPTBASE.
     */
    private static final String PREFIX = "ADS_";

    private AdLogger() {
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            // String.valueOf writes a null message as "null".
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
