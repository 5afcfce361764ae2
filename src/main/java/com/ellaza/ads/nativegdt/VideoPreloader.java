package com.ellaza.ads.nativegdt;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdLoadListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;

/**
 * Caches the video of a GDT native ad ahead of showing it; the result goes to the listener.
 */
final class VideoPreloader {

    private VideoPreloader() {
    }

    /**
     * Exactly one of the two callbacks reaches the listener, on the thread the GDT SDK uses.
     */
    static void preload(NativeUnifiedADData nativeAd, final AdLoadListener listener) {
        nativeAd.preloadVideo(new VideoPreloadListener() {
            @Override
            public void onVideoCached() {
                listener.onLoadCompleted();
            }

            @Override
            public void onVideoCacheFailed(int errorNo, String errorMsg) {
                // The third argument is 100, the same value as PolicyResponseInfo.DATA_SOURCE_GDT.
                listener.onLoadError(new ADError(errorNo, errorMsg, 100));
            }
        });
    }
}
