/*
 * Static helpers that read display metrics, package information and running-process information
 * from a Context. The unit converters scale by the current display metrics, with px results
 * rounded to whole pixels. Package lookups give 0 or an empty string when the package can't be
 * found. Process lookups treat a missing ActivityManager or process list as unknown, which
 * isMainProcess reads as true and isAppOnForeground as false.
 */
package com.seldarel.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;

/**
 * 应用信息、屏幕尺寸与单位换算
 */
public class AppInfoUtils {

    /**
     * dp转px，四舍五入到整数像素
     */
    public static int dp2px(Context context, float dpValue) {
        // Rounds rather than truncates, e.g. 3dp at density 1.5 is 4.5, giving 5px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, int dpValue) {
        // The cast selects the float overload; without it the call would resolve to this method
        // again and recurse.
        return dp2px(context, (float) dpValue);
    }

    /**
     * sp转px，随系统字体缩放
     */
    public static int sp2px(Context context, float spValue) {
        // SP also multiplies by the user's font scale, so the result changes when the system text
        // size changes.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * px转dp
     */
    public static float px2dp(Context context, int pxValue) {
        // Example: 300px at density 3 gives 100.0; the result is not rounded.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 状态栏高度，取系统的 status_bar_height，没有时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system defines no such dimen, hence the > 0 test.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package; NameNotFoundException becomes null, which both
            // version getters turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws for an absent package rather than returning null, so the catch is
            // what yields false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前进程是否是主进程（进程名与包名相同）
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // An unknown process name is taken as the main process, so init is not skipped.
        return processName == null || context.getPackageName().equals(processName);
    }

    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches this process by its pid; when no entry matches, the result is null.
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named exactly after the package counts, so a foreground activity in
            // a separately named process is not detected.
            if (info.processName.equals(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
