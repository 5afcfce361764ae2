/*
 * Gathers device and app helpers: dp-to-pixel conversion, drawable lookup by name, MIME type by
 * extension, manifest meta-data, a wrapping sequence counter, local-day checks, network type
 * classification and timestamp formatting. getDrawableId and the network helpers read the static
 * CoreManager.sContext, so it must be set before they run. getNetworkType maps the active
 * connection to a TYPE_ code, and getNetworkTypeName turns that code into a label.
 */
package com.fenvemex.hsad.core.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.DeviceInfo2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkUtil {

    /**
     * TYPE_WIFI_SWITCH is what getNetworkType returns in debug mode; getNetworkTypeName labels it
     * "WIFI".
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI_SWITCH = 6;

    /**
     * Codes 1 to 5 are private; callers see them only as getNetworkType's int result or through
     * getNetworkTypeName.
     */
    private static final int TYPE_WIFI = 1;
    // 2G
    private static final int TYPE_2G = 2;
    // 3G
    private static final int TYPE_3G = 3;
    // 4G
    private static final int TYPE_4G = 4;
    // 未知
    private static final int TYPE_UNKNOWN = 5;

    // GSM network
    private static final int SUBTYPE_GSM = 16;

    // Time Division Synchronous Code Division Multiple Access
    private static final int SUBTYPE_TD_SCDMA = 17;

    // IWLAN
    private static final int SUBTYPE_IWLAN = 18;

    /**
     * Shared counter starting at 1, changed only through nextSequence.
     */
    private static final AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Adds 0.5 before truncating to round: with density 2.75, 10dp gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * AppInstallChecker.getInstance().density + 0.5f);
    }

    /**
     * getIdentifier returns 0 when the app package has no drawable of that name.
     */
    public static int getDrawableId(String name) {
        Context ctx = CoreManager.sContext;
        Resources resources = ctx.getResources();
        return resources.getIdentifier(name, "drawable", ctx.getPackageName());
    }

    /**
     * The extension is the text after the last dot, lowercased, so "icon.PNG" looks up "png"; no
     * dot or an unknown extension gives null.
     */
    public static String getMimeType(String path) {
        String url = null;
        String ext = null;
        int i = path.lastIndexOf(".");
        if (i != -1) {
            ext = path.substring(i + 1).toLowerCase(Locale.US);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            url = mime.getMimeTypeFromExtension(ext);
        }
        return url;
    }

    /**
     * Any value type is turned into text with String.valueOf, so integer meta-data 5 comes back as
     * "5"; a missing key or a failed lookup gives "".
     */
    public static String getMetaDataString(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null && metaData.containsKey(key)) {
                    result = String.valueOf(metaData.get(key));
                }
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return result;
    }

    // 0x01-0xFFFFFF
    public static int nextSequence() {
        // Compare-and-set loop: returns the current value and stores the next, wrapping from
        // 0xFFFFFF back to 1 (…, 16777215, 1, 2); it retries when another thread changed the
        // counter between get and compareAndSet, so no two callers get the same value in one
        // cycle.
        int v;
        while (true) {
            v = sequence.get();
            int k = v + 1;
            if (k > 0xFFFFFF) {
                k = 1;
            }
            if (sequence.compareAndSet(v, k)) {
                break;
            }
        }
        return v;
    }

    public static boolean isInSameDay(long deadline, long time) {
        // 1000*60*60*24 = 86,400,000 ms fits in int before widening; the window is start
        // inclusive, end exclusive.
        long timeMs = 1000 * 60 * 60 * 24;
        long start = getDayStartMillis(deadline);
        return time >= start && time < start + timeMs;
    }

    /**
     * Uses the default time zone and zeroes hour, minute, second and millisecond, giving local
     * midnight.
     */
    public static long getDayStartMillis(long currentTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static NetworkInfo getActiveNetwork() {
        Context ctx = CoreManager.sContext;
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }
        return connectivity.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo activeNetwork = getActiveNetwork();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static int getNetworkType() {
    	// Debug mode returns before connectivity is queried.
    	if (DeviceInfo2.isDebugMode()) {
    		return TYPE_WIFI_SWITCH;
    	}
        int result = TYPE_NONE;
        NetworkInfo activeNetwork = getActiveNetwork();
        // No active or unavailable network gives TYPE_NONE; a type other than Wi-Fi or mobile
        // gives TYPE_UNKNOWN.
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = TYPE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // IWLAN is grouped with LTE as 4G; subtypes not listed fall back to the subtype
                // name, so "WCDMA" gives 3G and any other name TYPE_UNKNOWN.
                switch (activeNetwork.getSubtype()) {
                    case SUBTYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = TYPE_4G;
                        break;
                    case SUBTYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        result = TYPE_2G;
                        break;
                    case SUBTYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result = TYPE_3G;
                        break;
                    default:
                        String typeName = activeNetwork.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(typeName)
                                || "WCDMA".equalsIgnoreCase(typeName)
                                || "CDMA2000".equalsIgnoreCase(typeName)) {
                            result = TYPE_3G;
                        } else {
                            result = TYPE_UNKNOWN;
                        }
                        break;
                }
            } else {
                result = TYPE_UNKNOWN;
            }
        }
        return result;
    }

    public static String getNetworkTypeName() {
        String result;
        int type = getNetworkType();
        // Both Wi-Fi codes map to "WIFI", TYPE_NONE to "NO", and TYPE_UNKNOWN or any other value
        // to "UNKNOWN".
        switch (type) {
            case NetworkUtil.TYPE_WIFI_SWITCH:
                result = "WIFI";
                break;
            case NetworkUtil.TYPE_WIFI:
                result = "WIFI";
                break;
            case NetworkUtil.TYPE_2G:
                result = "2G";
                break;
            case NetworkUtil.TYPE_3G:
                result = "3G";
                break;
            case NetworkUtil.TYPE_4G:
                result = "4G";
                break;
            case NetworkUtil.TYPE_NONE:
                result = "NO";
                break;
            default:
                result = "UNKNOWN";
        }
        return result;
    }

    public static String formatTimestamp(long timestamp) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // output is 17 digits: year 4, month, day, hour, minute, second 2 each, milliseconds 3.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return formatter.format(new Date(timestamp));
    }

}
