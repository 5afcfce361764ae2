package com.ellaza.ads.core;

/**
 * Pointers to the native core's index tables; 0 while no core is loaded.
 */
public final class SIndexNative {
    /**
     * Volatile, so a pointer set when the core loads is seen on every thread. Check for 0 before
     * use.
     */
    public static volatile long sPtr = 0;
    public static volatile long sDebugPtr = 0;

    private SIndexNative() {
    }
}
