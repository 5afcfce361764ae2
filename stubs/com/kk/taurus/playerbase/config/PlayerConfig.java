/* Stand-in for playerbase's PlayerConfig: keeps the global player settings the app makes. */
package com.kk.taurus.playerbase.config;

public final class PlayerConfig {

    private static boolean useDefaultNetworkEventProducer;

    private PlayerConfig() {
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }
}
