/*
 * Lets code tell whether it is on the UI thread and post work there through one shared handler.
 */
package com.valnezo.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The main (UI) thread's handler.
 */
public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static boolean isCurrent() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
