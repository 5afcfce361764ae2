package com.ellaza.ads.data.ad.request;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.core.policy.StrategyLayout;
import com.ellaza.ads.core.request.model.AdRequestConfig;

/**
 * How a request is served: which ad network (data source) serves it, whether as primary or as
 * fallback, and the slot's cache settings. Without a policy from a server the default is the
 * GDT network (data source 100) as primary, without cache.
 */
public class PolicyResponseInfo {
    public static final int DATA_SOURCE_GDT = 100;

    private int dataSource = DATA_SOURCE_GDT;
    private boolean primary = true;
    private boolean fallbackMode;
    private boolean fallbackEnabled;
    private boolean requestCache;
    private AdRequestConfig cacheConfig;
    private StrategyLayout strategyLayout;

    public static PolicyResponseInfo createDefault() {
        return new PolicyResponseInfo();
    }

    public int getDataSource() {
        return dataSource;
    }

    /**
     * Setters return this so a policy can be built in one chained expression.
     */
    public PolicyResponseInfo setDataSource(int dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public boolean isPrimary() {
        return primary;
    }

    public PolicyResponseInfo setPrimary(boolean primary) {
        this.primary = primary;
        return this;
    }

    public boolean isFallbackMode() {
        return fallbackMode;
    }

    public PolicyResponseInfo setFallbackMode(boolean fallbackMode) {
        this.fallbackMode = fallbackMode;
        return this;
    }

    public boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public PolicyResponseInfo setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
        return this;
    }

    /**
     * Whether the server asks for feed-list ads to be cached.
     */
    public boolean isRequestCache() {
        return requestCache;
    }

    /**
     * The flag and its settings are always set together. A flag of true with a null config still
     * makes getCacheConfig throw.
     */
    public PolicyResponseInfo setRequestCache(boolean requestCache, AdRequestConfig cacheConfig) {
        this.requestCache = requestCache;
        this.cacheConfig = cacheConfig;
        return this;
    }

    /**
     * Throws when the policy carries no cache settings.
     */
    public AdRequestConfig getCacheConfig() throws AdSdkException {
        // This check is the only guard, so callers that set requestCache must also pass a config.
        if (cacheConfig == null) {
            throw new AdSdkException(12, "no cache config");
        }
        return cacheConfig;
    }

    public StrategyLayout getStrategyLayout() {
        return strategyLayout;
    }

    public PolicyResponseInfo setStrategyLayout(StrategyLayout strategyLayout) {
        this.strategyLayout = strategyLayout;
        return this;
    }
}
