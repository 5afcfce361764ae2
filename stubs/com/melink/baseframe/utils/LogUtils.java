/* Stand-in for the BQMM emoji SDK's LogUtils: writes the message to the Android debug log. */
package com.melink.baseframe.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "BQMM";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
