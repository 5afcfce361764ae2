/* Stand-in for playerbase's PlayerLibrary: initialisation is accepted and does nothing. */
package com.kk.taurus.playerbase.config;

import android.content.Context;

public final class PlayerLibrary {

    private PlayerLibrary() {
    }

    public static void init(Context context) {
    }
}
