/*
 * Forwards each video callback from the SDK's NativeADMediaListener to the client
 * NativeADMediaListener method of the same name, one to one. Only onVideoError changes data,
 * copying the SDK error's code and message into a client ADError.
 */
package com.ellaza.ads.nativegdt;

import com.ellaza.ads.client.ADError;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通播放器回调的适配器，做回调到协议中定义回调的转发
 */
public class MediaListenerAdapter implements NativeADMediaListener {

    /**
     * Every callback calls this without a null check, so a null listener fails on the first event.
     */
    private com.ellaza.ads.client.media.NativeADMediaListener listener;

    public MediaListenerAdapter(com.ellaza.ads.client.media.NativeADMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoInit() {
        listener.onVideoInit();
    }

    @Override
    public void onVideoLoading() {
        listener.onVideoLoading();
    }

    @Override
    public void onVideoReady() {
        listener.onVideoReady();
    }

    @Override
    public void onVideoLoaded(int i) {
        // The int argument passes through unchanged.
        listener.onVideoLoaded(i);
    }

    @Override
    public void onVideoStart() {
        listener.onVideoStart();
    }

    @Override
    public void onVideoPause() {
        listener.onVideoPause();
    }

    @Override
    public void onVideoResume() {
        listener.onVideoResume();
    }

    @Override
    public void onVideoCompleted() {
        listener.onVideoCompleted();
    }

    @Override
    public void onVideoError(AdError adError) {
        listener.onVideoError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoStop() {
        listener.onVideoStop();
    }

    @Override
    public void onVideoClicked() {
        listener.onVideoClicked();
    }
}
