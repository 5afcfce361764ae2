/*
 * Built only through Builder, which takes the two credentials up front and lets maxBytes be
 * overridden; build copies the builder's values into final fields, so later Builder changes leave
 * an already built instance as it was.
 */
package com.valnezo.common.cache;

/**
 * Options of the emoji client's local cache: the app credentials it is kept under and its size.
 */
public class CacheOptions {
    public final String appId;
    public final String appSecret;
    public final long maxBytes;

    private CacheOptions(Builder builder) {
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.maxBytes = builder.maxBytes;
    }

    public static class Builder {
        private final String appId;
        private final String appSecret;
        /**
         * Long arithmetic gives 50 MiB, which is 52,428,800 bytes.
         */
        private long maxBytes = 50L * 1024 * 1024;

        public Builder(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public Builder maxBytes(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        public CacheOptions build() {
            return new CacheOptions(this);
        }
    }
}
