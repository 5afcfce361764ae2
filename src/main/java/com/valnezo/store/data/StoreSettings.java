/*
 * Holds the store's single preferences file, opened once by init and returned by get.
 */
package com.valnezo.store.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store's preferences file.
 */
public final class StoreSettings {
    private static SharedPreferences prefs;

    private StoreSettings() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null) {
            // The application context is used, so the static field keeps no activity alive.
            prefs = context.getApplicationContext().getSharedPreferences("valnezo_store", Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences get() {
        if (prefs == null) {
            // Calling get before init fails here instead of returning null.
            throw new IllegalStateException("ValnezoStore.initConfig must run first");
        }
        return prefs;
    }
}
