package com.valnezo.sdk;

import android.app.Activity;
import android.content.Context;

import com.valnezo.sdk.ui.SdkPage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Process-wide state of the SDK: the app credentials, the manager, the pages of the activities
 * that show SDK views, and whether the SDK is ready (the user is authenticated).
 */
public final class SdkConfig {
    public static volatile String appId;
    public static volatile String appSecret;
    public static volatile Context context;
    public static volatile SdkManager sdkManager;

    /** Told once the SDK is ready. */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Weak keys let a finished activity be collected even when removePage was never called.
     */
    private static final Map<Activity, SdkPage> pages = new WeakHashMap<>();
    private static boolean ready;
    private static ReadyListener readyListener;

    private SdkConfig() {
    }

    public static synchronized SdkPage getPage(Activity activity) {
        return pages.get(activity);
    }

    public static synchronized void addPage(SdkPage page) {
        pages.put(page.getActivity(), page);
    }

    public static synchronized void removePage(Activity activity) {
        pages.remove(activity);
    }

    /** The listener is told at once when the SDK is already ready. */
    public static void setReadyListener(ReadyListener listener) {
        boolean now;
        synchronized (SdkConfig.class) {
            readyListener = listener;
            now = ready;
        }
        // Called outside the lock so the listener can call back into SdkConfig without
        // deadlocking.
        if (now && listener != null) {
            listener.onReady();
        }
    }

    static void setReady(boolean value) {
        ReadyListener listener;
        synchronized (SdkConfig.class) {
            ready = value;
            // Only a true value notifies, and every such call does, so a listener can hear onReady
            // more than once; setting false tells no one.
            listener = value ? readyListener : null;
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    public static synchronized boolean isReady() {
        return ready;
    }
}
