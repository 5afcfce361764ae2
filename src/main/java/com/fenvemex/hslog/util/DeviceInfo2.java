/*
 * Process-wide store of device and app attributes. Identifiers such as deviceCode, imsi, oaid,
 * vaid, aaid and mobile are only stored by callers through put, and are read back as strings, or
 * as an empty string when absent. Screen size, version code, user agent and Android ID are looked
 * up from the system through HSLogInitializer.appContext on first use and cached in fields.
 * Channel and app id are plain values. The lazy lookups need appContext to be set before they are
 * first called.
 */
package com.fenvemex.hslog.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvemex.hslog.init.HSLogInitializer;

import java.util.HashMap;

public class DeviceInfo2 {
    /**
     * The constructor uses no Context, so loading the class does not need appContext.
     */
    private static DeviceInfo2 instance = new DeviceInfo2();

    /**
     * A raw map keyed by string; put stores any value, and each getter turns it into text with
     * String.valueOf.
     */
    private HashMap extras;
    private String userAgent;
    private String androidId;
    private String screenSize;
    private float density;
    private String channel;
    private String appId;
    /**
     * 0 means not read yet, so a failed lookup is tried again on the next call.
     */
    private int cachedVersionCode;

    private DeviceInfo2() {
        extras = new HashMap();
        screenSize = "";
        channel = "";
        appId = "";
    }

    public static DeviceInfo2 getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Returns an empty string rather than null when the key was never put; a stored null also
     * reads as empty.
     */
    public String getDeviceCode() {
        Object obj = extras.get("deviceCode");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getImsi() {
        Object obj = extras.get("imsi");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getOaid() {
        Object obj = extras.get("oaid");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getVaid() {
        Object obj = extras.get("vaid");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getAaid() {
        Object obj = extras.get("aaid");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getMobile() {
        Object obj = extras.get("mobile");
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    public String getScreenSize() {
        // Computed once, as pixel width and height such as "1080*2340". density is filled in the
        // same step, so getDensity returns 0 until getScreenSize has run once.
        if (TextUtils.isEmpty(screenSize)) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) HSLogInitializer.appContext.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the field stays empty and the lookup is tried again next
            // time.
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                screenSize = dm.widthPixels + "*" + dm.heightPixels;
                density = dm.density;
            }
        }
        return screenSize;
    }

    public float getDensity() {
        return density;
    }

    public int getVersionCode() {
        if (cachedVersionCode == 0) {
            try {
                String packageName = HSLogInitializer.appContext.getPackageName();
                PackageInfo packageInfo = HSLogInitializer.appContext.getPackageManager().getPackageInfo(packageName,
                        0);
                // Stays 0 if the lookup throws, because the exception is dropped.
                cachedVersionCode = packageInfo.versionCode;
            } catch (Exception e) {
            }
        }
        return cachedVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channelId) {
        // Empty or null input is ignored, so an existing channel is never cleared.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        channel = channelId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        // Stored as given, including null or empty values.
        this.appId = appId;
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                // Above SDK level 16 the default agent is read without building a WebView; older
                // levels create one to read its settings.
                if (Build.VERSION.SDK_INT > 16) {
                    userAgent = WebSettings.getDefaultUserAgent(HSLogInitializer.appContext);
                } else {
                    WebSettings webSetting = new WebView(HSLogInitializer.appContext).getSettings();
                    userAgent = webSetting.getUserAgentString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // May be null when the lookup threw and nothing was cached before.
        return userAgent;
    }

    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            try {
                // Cached after the first non-empty read; a null result leaves the next call to try
                // again.
                androidId = Settings.System.getString(HSLogInitializer.appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }
}
