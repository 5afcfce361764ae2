package com.ellaza.ads.core.ad;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.data.ad.request.AdRequest;

/**
 * Flags a loader sets in its extra parameters: "m2c" keeps exposures and "c2c" keeps clicks from
 * the client listener (they are still reported as events).
 */
public final class AdFlagChecker {

    private AdFlagChecker() {
    }

    public static boolean isM2c(AdRequest request) {
        return getFlag(request, "m2c");
    }

    public static boolean isC2c(AdRequest request) {
        return getFlag(request, "c2c");
    }

    /**
     * A null request, a null loader or a missing key all count as false.
     */
    private static boolean getFlag(AdRequest request, String key) {
        if (request == null) {
            return false;
        }
        ADLoader loader = request.getAdLoader();
        return loader != null && loader.getExtParameters().getBoolean(key, false);
    }
}
