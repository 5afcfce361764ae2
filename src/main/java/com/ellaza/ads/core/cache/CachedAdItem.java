package com.ellaza.ads.core.cache;

/**
 * One cached ad with when it was cached and how long and how often it may be used.
 */
public class CachedAdItem<T> {
    public T data;
    public long cacheTimeMillis;
    public int maxCacheTimeSeconds;
    public int videoExposeMaxCount;

    /**
     * Always a new item, with every field at zero or null until set.
     */
    public static <T> CachedAdItem<T> obtain() {
        return new CachedAdItem<>();
    }

    public boolean isExpired() {
        // Seconds become milliseconds as long, so large values cannot overflow int. For example,
        // 600 gives 600000 ms, and the item expires once more than that has passed. 0 expires
        // after any elapsed millisecond.
        return System.currentTimeMillis() - cacheTimeMillis > maxCacheTimeSeconds * 1000L;
    }

    @Override
    public String toString() {
        return "CachedAdItem{" + data + ", cached=" + cacheTimeMillis + "}";
    }
}
