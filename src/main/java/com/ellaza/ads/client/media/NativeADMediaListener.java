/*
 * Player callbacks of a native video ad, from init and loading through start, pause, resume and
 * completion to errors and clicks; NativeAdDataInterceptor can swap this listener before binding.
 */
package com.ellaza.ads.client.media;

import com.ellaza.ads.client.ADError;

/**
 * Player events of a native video ad.
 */
public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(ADError error);

    void onVideoStop();

    void onVideoClicked();
}
