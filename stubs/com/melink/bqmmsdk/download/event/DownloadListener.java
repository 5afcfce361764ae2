/*
 * Small working replacement of the emoji keyboard SDK's download listener: a listener follows every
 * package download from its creation on (held weakly, so it goes with its owner); events reach it
 * on the main thread.
 */
package com.melink.bqmmsdk.download.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class DownloadListener {
    private static final Set<DownloadListener> LISTENERS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>()));

    protected DownloadListener() {
        LISTENERS.add(this);
    }

    public abstract void onDownloadEvent(DownloadEvent event);

    /** Hands the event to every listener, on the main thread. */
    public static void post(final DownloadEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<DownloadListener>(LISTENERS)) {
                    listener.onDownloadEvent(event);
                }
            }
        });
    }
}
