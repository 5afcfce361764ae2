/*
 * A process-wide singleton holding the debug flag. The flag is volatile, so a change made on one
 * thread is seen by readers on other threads.
 */
package com.ellaza.ads.sdk;

/**
 * Modes of the ad client as a whole.
 */
public final class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private volatile boolean debugMode;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
