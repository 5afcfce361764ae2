package com.fenvemex.connectsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the SDK.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * date must not be null.
     */
    public static long date2Millis(Date date) {
        return date.getTime();
    }

    /** Formats millis with the given pattern, for example "yyyy-MM-dd HH:mm:ss". */
    public static String millis2String(long millis, String pattern) {
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
        // Locale.CHINA keeps the output the same on every device; the time zone is the device
        // default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
