/* Stand-in for the BQMM emoji SDK's theme resources: no theme is loaded, so every lookup gives the default. */
package com.melink.bqmmsdk.theme;

public final class ThemeResources {
    private ThemeResources() {
    }

    public static int getColor(String name, int defaultColor) {
        return defaultColor;
    }

    public static float getDimension(String name, float defaultValue) {
        return defaultValue;
    }
}
