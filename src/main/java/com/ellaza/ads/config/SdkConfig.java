package com.ellaza.ads.config;

/**
 * Build settings of the ad client: the prefix of its stored parameter keys, whether ad views show
 * debug information and whether the default request config is checked.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * Volatile fields, so a change made on one thread is seen by readers on others.
     */
    private volatile String keyPrefix = "ads";
    private volatile boolean debugInfoEnabled;
    private volatile boolean configCheckEnabled;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * A null prefix is ignored, so getKeyPrefix never returns null.
     */
    public void setKeyPrefix(String keyPrefix) {
        if (keyPrefix != null) {
            this.keyPrefix = keyPrefix;
        }
    }

    public boolean isDebugInfoEnabled() {
        return debugInfoEnabled;
    }

    public void setDebugInfoEnabled(boolean enabled) {
        this.debugInfoEnabled = enabled;
    }

    public boolean isConfigCheckEnabled() {
        return configCheckEnabled;
    }

    public void setConfigCheckEnabled(boolean enabled) {
        this.configCheckEnabled = enabled;
    }
}
