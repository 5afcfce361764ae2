/*
 * Stores parameters in one map, with access synchronized on the instance. The typed put and get
 * methods all go through putObject and getObject, so they share that lock. Values keep whatever
 * type was stored, and getters convert or fall back rather than throw.
 */
package com.ellaza.ads.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra parameters of a loader, by key. Typed getters give the default when the key is missing or
 * holds another type.
 */
public class ExtParameters {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized Object remove(String key) {
        return values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }

    public synchronized void putObject(String key, Object value) {
        // Putting an existing key replaces its value. A null value is allowed, and typed getters
        // then return their default.
        values.put(key, value);
    }

    public synchronized Object getObject(String key) {
        return values.get(key);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = getObject(key);
        // A null value or a non-String such as an Integer gives the default; no conversion to text
        // is done.
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putLong(String key, long value) {
        putObject(key, value);
    }

    public long getLong(String key, long defaultValue) {
        Object value = getObject(key);
        // Any Number converts, so an int stored with putInt reads back through getLong.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public void putInt(String key, int value) {
        putObject(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = getObject(key);
        // A long read this way keeps only its low 32 bits, and a Double is cut toward zero.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getObject(key);
        // Only a Boolean counts, so the string "true" returns the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
