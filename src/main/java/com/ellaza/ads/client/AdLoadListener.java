package com.ellaza.ads.client;

/**
 * Result of loading an ad's content (e.g. caching a native video).
 */
public interface AdLoadListener {
    /**
     * Does nothing on either result, for callers that do not need the outcome.
     */
    AdLoadListener EMPTY = new AdLoadListener() {
        @Override
        public void onLoadCompleted() {
        }

        @Override
        public void onLoadError(ADError error) {
        }
    };

    void onLoadCompleted();

    void onLoadError(ADError error);
}
