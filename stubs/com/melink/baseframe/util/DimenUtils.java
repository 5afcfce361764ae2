/* Stand-in for the BQMM emoji SDK's DimenUtils: applies no design scaling and returns the size as given. */
package com.melink.baseframe.util;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static float scale(float size) {
        return size;
    }
}
