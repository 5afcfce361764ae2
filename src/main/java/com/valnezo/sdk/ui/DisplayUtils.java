package com.valnezo.sdk.ui;

import android.content.Context;

/**
 * Unit conversions for the SDK's views.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 80dp at density 1.5 gives 120.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
