/*
 * Reports whether any network is connected by asking the ConnectivityManager from
 * HSLogInitializer.appContext for all networks and taking the first connected one.
 */
package com.fenvemex.hslog.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvemex.hslog.init.HSLogInitializer;

public class NetworkUtil {
    /**
     * Log lines from here appear under the same tag as BaseTask.
     */
    private static final String TAG = "BaseTask";

    public static boolean isNetworkAvailable() {
        return getActiveNetworkType() != null;
    }

    private static String getActiveNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) HSLogInitializer.appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo[] netInfos = connectivityManager.getAllNetworkInfo();
        if (netInfos == null) {
            HSLogInitializer.logger.d(TAG, "physical net is not available");
            return null;
        }

        // The first connected entry wins; its type name, such as "WIFI", is only logged, because
        // callers see just a boolean.
        for (NetworkInfo net : netInfos) {
            if (net.isConnected()) {
                HSLogInitializer.logger.d(TAG, "physical net is available, type is " + net.getTypeName());
                return net.getTypeName();
            }
        }
        HSLogInitializer.logger.d(TAG, "physical net is not available");
        return null;
    }
}
