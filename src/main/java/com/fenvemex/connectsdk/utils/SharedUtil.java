/*
 * Keeps the SDK's key-value settings in one private SharedPreferences file, opened once per
 * process through a double-checked singleton. putObject stores Gson JSON and getObject parses it
 * back into the requested class. Writes use apply, so they reach the disk asynchronously.
 */
package com.fenvemex.connectsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's own preferences: objects are kept as JSON text under their key.
 */
public final class SharedUtil {
    private static final String SP_NAME = "connect_sdk_sp";
    private static final String KEY_USER_PHONE = "sp_user_phone";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SharedUtil instance;

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SharedUtil(Context context) {
        // The application context is used, so the singleton does not hold on to the Activity or
        // Service passed in.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedUtil.class) {
                // Only the first context ever passed is used; later calls ignore their argument.
                if (instance == null) {
                    instance = new SharedUtil(context);
                }
            }
        }
        return instance;
    }

    public void putObject(String key, Object value) {
        // A null value puts a null string, which SharedPreferences treats as removing the key.
        sp.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /** Returns null when nothing is stored under the key or the stored text does not parse. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Any parse failure, such as text stored for another class, also returns null.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setUserPhone(String phone) {
        putString(KEY_USER_PHONE, phone);
    }

    /** The phone number of the last openNet request, "" before any. */
    public String getUserPhone() {
        // Falls back to "" instead of null when no phone was stored.
        return sp.getString(KEY_USER_PHONE, "");
    }
}
