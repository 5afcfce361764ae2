/*
 * Reads the active network through ConnectivityManager and turns it into plain answers for
 * reports: online, Wi-Fi, a type code and text descriptions. Each public method asks activeNetwork
 * afresh. activeNetwork maps a null context, a missing service or any exception to null. So every
 * method returns a fixed fallback (false, -1 or "none") instead of throwing.
 */
package com.ellaza.ads.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the ad client's reports.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Catching every exception here covers a missing permission or a failing service;
            // callers only ever see null.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi counts only while connected, so a Wi-Fi network that is still connecting gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * ConnectivityManager type of the active network, -1 without one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * "state:detailedState:extraInfo" of the active network, "none" without one.
     */
    public static String getNetworkDetail(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "none";
        }
        // getExtraInfo may be null, and string concatenation then writes it as "null".
        return info.getState() + ":" + info.getDetailedState() + ":" + info.getExtraInfo();
    }

    public static String getTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "none" : info.getTypeName();
    }

    public static String getSubtypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "none" : info.getSubtypeName();
    }
}
