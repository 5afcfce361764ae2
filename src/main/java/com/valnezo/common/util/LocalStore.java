/*
 * Wraps one private SharedPreferences file, named with a "valnezo_" prefix, so each read and write
 * goes through a Key whose getKey string is the stored name.
 */
package com.valnezo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file whose entries are addressed by typed keys.
 */
public class LocalStore {
    public interface Key {
        String getKey();
    }

    private final SharedPreferences prefs;

    public LocalStore(String name, Context context) {
        prefs = context.getSharedPreferences("valnezo_" + name, Context.MODE_PRIVATE);
    }

    public String getString(Key key, String def) {
        return prefs.getString(key.getKey(), def);
    }

    public long getLong(Key key, long def) {
        return prefs.getLong(key.getKey(), def);
    }

    public void putString(Key key, String value) {
        // apply writes to disk in the background; a read made right after it already sees the new
        // value.
        prefs.edit().putString(key.getKey(), value).apply();
    }

    public void putLong(Key key, long value) {
        prefs.edit().putLong(key.getKey(), value).apply();
    }
}
