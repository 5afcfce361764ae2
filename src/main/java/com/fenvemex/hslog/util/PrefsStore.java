/*
 * Keeps a few values in the app's private "hslog" SharedPreferences: an int version code, a Wi-Fi
 * MAC string cached in memory, and a long timestamp. The singleton is built when the class loads
 * and reads appContext at that point, so HSLogInitializer.appContext must be set before first use.
 */
package com.fenvemex.hslog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvemex.hslog.init.HSLogInitializer;

public class PrefsStore {
    private static final String PREFS_NAME = "hslog";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static PrefsStore instance = new PrefsStore();
    private SharedPreferences prefs;
    private String wifiMac;
    private final String wifiMacKey = "wifi_mac";
    private final String timestampKey = "";

    private PrefsStore() {
        prefs = HSLogInitializer.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    /**
     * commit() writes synchronously on the calling thread before returning, and the same holds for
     * putInt and putLong.
     */
    private void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public int getVersionCode() {
        // Returns 15 when no version code has been stored.
        return prefs.getInt(KEY_VERSION_CODE, 15);
    }

    public void setVersionCode(int versionCode) {
        putInt(KEY_VERSION_CODE, versionCode);
    }

    public String getWifiMac() {
        // Reads storage only while the cache is empty, so this may return null, and once a value
        // is cached it is not read again.
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = prefs.getString(wifiMacKey, null);
        }
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        // Empty values and the value already cached are skipped, so an unchanged MAC causes no
        // disk write.
        if (TextUtils.isEmpty(wifiMac) || wifiMac.equals(this.wifiMac)) {
            return;
        }
        this.wifiMac = wifiMac;
        putString(wifiMacKey, wifiMac);
    }

    public long getTimestamp() {
        // Returns 0 until a timestamp has been stored.
        return prefs.getLong(timestampKey, 0);
    }

    public void setTimestamp(long timestamp) {
        putLong(timestampKey, timestamp);
    }
}
