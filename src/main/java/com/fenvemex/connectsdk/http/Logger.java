/*
 * Static debug logger. Each call checks the shared debug flag first, so setDebug(false) silences
 * all later i and e calls. String.valueOf turns a null message into "null".
 */
package com.fenvemex.connectsdk.http;

import android.util.Log;

/**
 * SDK 调试日志，写到 Android 日志的 "ConnectSDK" 标签下；可用 setDebug(false) 关闭。
 */
public final class Logger {
    private static final String TAG = "ConnectSDK";
    /**
     * Starts enabled and is shared by every caller in the process.
     */
    private static boolean debug = true;

    private Logger() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void i(Object msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg, Throwable tr) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
