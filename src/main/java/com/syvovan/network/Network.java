package com.syvovan.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of each module's {@link OnNetworkNoticeListener}, looked up by module name
 * by the observers and the Retrofit factories.
 */
public class Network {

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully built instance, never
     * one still being constructed.
     */
    private static volatile Network sInstance;

    private final Map<String, OnNetworkNoticeListener> mListeners = new ConcurrentHashMap<>();

    private Network() {
    }

    public static Network getInstance() {
        // The outer check keeps every call after the first off the lock. The inner check stops two
        // threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (Network.class) {
                if (sInstance == null) {
                    sInstance = new Network();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers (or replaces) the listener of a module.
     */
    public void initNetworkNoticeListener(String moduleName, OnNetworkNoticeListener listener) {
        if (moduleName == null) {
            return;
        }
        // A null listener unregisters the module, because ConcurrentHashMap does not accept null
        // values.
        if (listener == null) {
            mListeners.remove(moduleName);
        } else {
            mListeners.put(moduleName, listener);
        }
    }

    /**
     * @return the module's listener, or null when the module never registered one
     */
    public OnNetworkNoticeListener getOnNetworkNoticeListener(String moduleName) {
        // Answered here because ConcurrentHashMap.get throws on a null key.
        if (moduleName == null) {
            return null;
        }
        return mListeners.get(moduleName);
    }
}
