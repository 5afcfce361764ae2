/*
 * Reads device identifiers (IMEI, IMSI, Android ID and the Wi-Fi MAC), opens the system settings
 * for this app and sets the status bar icon style. Each identifier getter wraps its lookup in a
 * catch-all, so a missing permission, an absent service or an unsupported call yields an empty
 * string. The settings launcher tries the app's details page and falls back to the general
 * settings screen. The status bar method switches one system UI flag and keeps the others.
 */
package com.seldarel.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息与系统设置。取不到的信息返回空串，不抛出异常。
 */
public class SystemUtil {

    /**
     * 设备 IMEI；没有权限或系统不再提供时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, including the one thrown without phone-state permission, is caught
            // below and turned into an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM 卡 IMSI；没有权限或没有 SIM 卡时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的 MAC 地址（形如 aa:bb:cc:dd:ee:ff）；取不到时为空串
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // Any failure in this first attempt, such as a null enumeration, is swallowed so the
            // Wi-Fi service lookup below still runs.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                // Only the interface named wlan0, compared case-insensitively, is read; every
                // other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // A missing or empty hardware address stops the scan and falls through to the
                    // Wi-Fi service lookup.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, and %02x treats negative bytes
                    // as unsigned, so 0x0A gives 0a and -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            // Older systems still report it through the Wi-Fi service.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开本应用的系统详情页，用户可在那里开启权限
     */
    public static void openAppPermissionSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI carrying this app's package name selects this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Some systems have no details page: fall back to the settings home.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(settings);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 状态栏文字/图标：darkmode 为 true 时用深色（适合浅色状态栏），false 时用浅色
     */
    public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // The light status bar flag exists only from Android M, so older versions and a null
        // activity are left unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags, so only the light status bar bit changes and every other
        // system UI flag is kept.
        int flags = decor.getSystemUiVisibility();
        if (darkmode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
