package com.fenvemex.hsad.core.ui;

import android.util.Log;

import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hslog.HSLog;

/**
 * The SDK's log: messages go to logcat under the tag "HSAD" and, once the SDK is initialised, to
 * CoreManager.sLog (the HS log collector). Several names per level are kept because the SDK's
 * classes use them all.
 */
public class Logger2 {
    private static final String TAG = "HSAD";
    private static final String SUB_TAG = "sdk";

    /**
     * Start time of the latest ad request, for the request timing trace.
     */
    public static long requestStartTime;

    /**
     * Goes to logcat only, never to the collector.
     */
    public static void verbose(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
        // Read once into a local so the check and the call see the same collector; it stays null
        // until the SDK is initialised.
        HSLog log = CoreManager.sLog;
        if (log != null) {
            log.d(String.valueOf(msg), SUB_TAG);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
        HSLog log = CoreManager.sLog;
        if (log != null) {
            log.i(String.valueOf(msg), SUB_TAG);
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
        HSLog log = CoreManager.sLog;
        if (log != null) {
            log.w(String.valueOf(msg), SUB_TAG);
        }
    }

    /**
     * A null throwable is logged to logcat as "null" and is not passed to the collector.
     */
    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
        HSLog log = CoreManager.sLog;
        if (log != null && t != null) {
            log.e(t, SUB_TAG);
        }
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void logThrowable(Throwable t) {
        error(t);
    }

    public static void printException(Throwable t) {
        error(t);
    }
}
