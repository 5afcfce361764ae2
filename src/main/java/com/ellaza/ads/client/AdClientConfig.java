/*
 * Holds the client's debug flag and app id, both unset until the Builder writes them.
 */
package com.ellaza.ads.client;

/**
 * Settings of the ad client, made with AdClientConfig.Builder.
 */
public class AdClientConfig {
    private boolean debug;
    private String appId;

    public boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final AdClientConfig config = new AdClientConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * The Builder writes straight into one object, and build returns that same object each
         * time. So setters called after build still change a config already handed out.
         */
        public AdClientConfig build() {
            return config;
        }
    }
}
