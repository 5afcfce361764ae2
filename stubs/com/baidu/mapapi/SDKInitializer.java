/* Stand-in for the Baidu map SDK's SDKInitializer: accepts the initialisation and keeps the chosen coordinate type. */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static CoordType coordType;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
