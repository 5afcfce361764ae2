package com.ellaza.ads.core.request.model;

/**
 * Cache settings of a feed-list slot: how many ads to ask the network for, how long a cached ad
 * stays usable and how often a cached video may be shown.
 */
public class AdRequestConfig {
    /**
     * Immutable; the constructor takes values as given, without range checks.
     */
    private final int requestCount;
    private final int maxCacheTimeSeconds;
    private final int videoExposeMaxCount;

    public AdRequestConfig(int requestCount, int maxCacheTimeSeconds, int videoExposeMaxCount) {
        this.requestCount = requestCount;
        this.maxCacheTimeSeconds = maxCacheTimeSeconds;
        this.videoExposeMaxCount = videoExposeMaxCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getMaxCacheTimeSeconds() {
        return maxCacheTimeSeconds;
    }

    public int getVideoExposeMaxCount() {
        return videoExposeMaxCount;
    }
}
