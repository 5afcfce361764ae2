/* Stand-in for the BQMM emoji SDK's theme colours: no theme is loaded, so every lookup gives the default. */
package com.melink.bqmmsdk.theme;

public final class ThemeColors {
    private ThemeColors() {
    }

    public static int getColor(String name, int defaultColor) {
        return defaultColor;
    }
}
