/*
 * Collects host-app and device facts once into a lazily created singleton. The constructor reads
 * the package name, label, version, Android ID, a WebView user agent and the screen metrics from
 * CoreManager.sContext into public fields, so that context must be set before the first
 * getInstance call. The MAC address is read lazily on the first getMacAddress call and cached in
 * lower case. isPackageInstalled queries the package manager on each call, and the two static
 * checks compare the configured app id with fixed values.
 */
package com.fenvemex.hsad.core.deviceinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.manager.CoreManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 应用与设备信息，以及包名安装情况
 */

public class AppInstallChecker {
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String androidId;
    public String userAgent;
    public float density;
    public int screenWidth;
    public int screenHeight;

    private String macAddress;
    private static AppInstallChecker instance;

    /**
     * The outer null test skips the lock once the instance exists, and the inner test keeps two
     * racing threads from both constructing it.
     */
    public static AppInstallChecker getInstance() {
        if (instance == null) {
            synchronized (AppInstallChecker.class) {
                if (instance == null) {
                    instance = new AppInstallChecker();
                }
            }
        }
        return instance;
    }

    private AppInstallChecker() {
        packageName = CoreManager.sContext.getPackageName();
        // The package and id lookups share one try block. A failure there leaves appName,
        // versionCode, versionName and androidId at their defaults (null or 0) after reporting,
        // and the later steps still run.
        try {
            PackageManager pm = CoreManager.sContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            appName = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            ContentResolver cr = CoreManager.sContext.getContentResolver();
            androidId = android.provider.Settings.System.getString(cr, android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        try {
            // API 17 and above read the default agent without building a WebView, while older
            // levels create a throwaway WebView to read it. Any failure leaves userAgent null.
            if(Build.VERSION.SDK_INT> 16) {
                userAgent = WebSettings.getDefaultUserAgent(CoreManager.sContext);
            } else {
                userAgent = new WebView(CoreManager.sContext).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no window manager is available, the metrics stay at their DisplayMetrics defaults, so
        // density and the screen sizes can be 0.
        DisplayMetrics dm = getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 获取mac地址。
     *
     * @return 全是小写字母的mac地址。
     */
    public String getMacAddress() {
        // The read is retried on each call while nothing is cached, because setMacAddress ignores
        // null or empty results.
        if (TextUtils.isEmpty(macAddress)) {
            setMacAddress(readWifiMacAddress(CoreManager.sContext));
        }
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        // Null or empty input is ignored, so a failed read never clears an earlier value; for
        // example, "AA:BB" is stored as "aa:bb".
        if (!TextUtils.isEmpty(macAddress)) {
            this.macAddress = macAddress.toLowerCase();
        }
    }

    private String readWifiMacAddress(Context context) {
        // Below API 23 the WifiManager value is returned as it is whenever connection info exists,
        // without falling through to the interface scan.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wInfo = wm.getConnectionInfo();
                if (wInfo != null) {
                    String mac = wInfo.getMacAddress();
                    return mac;
                }
            }
        }
        try {
            // Only the interface named wlan0, in any letter case, is used, and interfaces without
            // a hardware address are skipped.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x0A,
                    // 0x1B give "0A:1B:". The trailing colon is removed next, and getMacAddress
                    // lower-cases the result.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        // Reached when no wlan0 interface with an address exists or when the enumeration throws.
        return null;
    }

    /**
     * "packageName|versionName|versionCode" of the host app, for the request log lines.
     */
    public String getAppInfo() {
        // Gives, for example, "com.example|1.2|12"; fields that failed to load print as null or 0.
        return packageName + "|" + versionName + "|" + versionCode;
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            PackageManager pm = CoreManager.sContext.getPackageManager();
            // Any exception, including the package-not-found case, maps to false.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) CoreManager.sContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }


    /**
     * True when the configured app id equals either of two fixed ids; isPrimaryBuild matches only
     * the first of them.
     */
    public static boolean isPrivilegedBuild() {
        String appId = SdkConfig.getInstance().getAppId();
        return "APP_KEY_PLACEHOLDER_1".equals(appId) || "APP_KEY_PLACEHOLDER_2".equals(appId);
    }

    public static boolean isPrimaryBuild() {
        return "APP_KEY_PLACEHOLDER_1".equals(SdkConfig.getInstance().getAppId());
    }
}
