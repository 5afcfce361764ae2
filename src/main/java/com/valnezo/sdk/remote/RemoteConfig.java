package com.valnezo.sdk.remote;

import com.valnezo.sdk.remote.model.config.ConfigData;

/**
 * The server settings last fetched; null before the first fetch.
 */
public final class RemoteConfig {
    /**
     * volatile so a config set on one thread is seen by readers on others.
     */
    private static volatile ConfigData data;

    private RemoteConfig() {
    }

    /**
     * Null until the first set, so callers must fall back to defaults.
     */
    public static ConfigData get() {
        return data;
    }

    public static void set(ConfigData config) {
        data = config;
    }
}
