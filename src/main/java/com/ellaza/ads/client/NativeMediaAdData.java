/*
 * Video controls and player binding of a native ad, from starting, pausing and muting playback to
 * reading position and duration. NativeAdDataInterceptor forwards each of these to its wrapped ad,
 * routing the media listener through its hook on bindMediaView.
 */
package com.ellaza.ads.client;

import android.view.View;

import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;

/**
 * Video side of a native ad: binding the player view and controlling playback.
 */
public interface NativeMediaAdData {
    boolean isVideoAd();

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void setVideoMute(boolean mute);

    void onVideoAdExposured(View view);

    boolean isVideoAdExposured();

    boolean isBindedMediaView();

    void bindMediaView(MediaADView view, VideoConfig videoConfig, NativeADMediaListener listener);

    void bindMediaView(MediaADView view, NativeADMediaListener listener);

    int getVideoCurrentPosition();

    int getVideoDuration();
}
