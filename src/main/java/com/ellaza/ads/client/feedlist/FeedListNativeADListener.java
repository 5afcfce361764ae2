/*
 * Outcome of a feed-list request: either the list of loaded native ads or an error, with a no-op
 * instance.
 */
package com.ellaza.ads.client.feedlist;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.NativeADData;

import java.util.List;

/**
 * Result of a feed-list (native) ad request.
 */
public interface FeedListNativeADListener extends AdListeneable {
    /**
     * Does nothing on either callback; usable where a listener must be non-null.
     */
    FeedListNativeADListener EMPTY = new FeedListNativeADListener() {
        @Override
        public void onAdLoaded(List<NativeADData> list) {
        }

        @Override
        public void onADError(ADError error) {
        }
    };

    void onAdLoaded(List<NativeADData> list);

    void onADError(ADError error);
}
