package com.valnezo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about the host app and device that the store sends with each request.
 */
public final class DeviceInfo {
    private static Context context;

    private DeviceInfo() {
    }

    public static void init(Context ctx) {
        // The application context is kept, so the static field never holds on to an Activity.
        context = ctx.getApplicationContext();
    }

    /** A stable per-device id (the Android id), "" before init. */
    public static String getDeviceNo() {
        // Returns "" rather than null, so the value can be sent with requests without a check.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and is mapped to "" here too.
        return id == null ? "" : id;
    }

    /** The host app's label, or null when it cannot be read. */
    public static String getAppName() {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        // Like getDeviceNo, this gives "" rather than null before init.
        return context == null ? "" : context.getPackageName();
    }
}
