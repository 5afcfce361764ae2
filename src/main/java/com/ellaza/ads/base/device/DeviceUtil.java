package com.ellaza.ads.base.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen and activity facts for the ad client's reports.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Times of the host app's launch activity (milliseconds since the epoch; 0 = not yet).
     */
    public static class LaunchTimeInfo {
        public long startTime;
        public long resumeTime;
        public long finishTime;

        /**
         * From creation until the activity was first shown.
         */
        public long getCutTime() {
            // Zero until resumed; e.g. start 1000 and resume 1350 give 350 ms.
            return resumeTime == 0 ? 0 : resumeTime - startTime;
        }

        /**
         * How long the activity has lived, or lived until it finished.
         */
        public long getRunTime() {
            // Without a finish time it measures up to now, so the value grows with each call.
            long end = finishTime != 0 ? finishTime : System.currentTimeMillis();
            return end - startTime;
        }
    }

    /**
     * "density:densityDpi", e.g. "3.0:480".
     */
    public static String getDisplayInfo(Context context) {
        // A null context gives an empty string, not the pair.
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density + ":" + dm.densityDpi;
    }

    public static String getScreenOrientation(Context context) {
        if (context == null) {
            return "unknown";
        }
        // Any other value, e.g. ORIENTATION_UNDEFINED, reports "unknown".
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        }
        return "unknown";
    }

    /**
     * True for a live activity whose window is shown and focused.
     */
    public static boolean isActivityVisible(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // All three must hold; a finishing activity is never counted visible, even while its
        // window is still shown.
        return activity.getWindow() != null && activity.getWindow().getDecorView().isShown()
                && activity.hasWindowFocus();
    }
}
