/*
 * Wraps another native ad and forwards every call to it unchanged, except that both bindView
 * overloads and both bindMediaView overloads first pass the caller's listener through an abstract
 * hook. The wrapped ad receives the hook's result instead of the caller's listener. The hooks run
 * on each bind call, before delegation, and receive the bound view, the caller's listener and the
 * wrapped ad. All other state, such as load status, release and video playback, lives in the
 * wrapped ad, which getRealData exposes.
 */
package com.ellaza.ads.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;

import java.util.List;

/**
 * A native ad that passes every call to the wrapped ad, letting a subclass replace the listeners
 * given to bindView and bindMediaView before they reach it.
 */
public abstract class NativeAdDataInterceptor implements NativeADData {
    /**
     * The wrapped ad; each call is forwarded to it, and it is what the hooks receive as their data
     * argument.
     */
    protected final NativeADData data;

    public NativeAdDataInterceptor(NativeADData data) {
        this.data = data;
    }

    /**
     * Returns the listener the wrapped ad will get from bindView; returning the given one leaves
     * events unchanged, returning another lets a subclass see or alter them first.
     */
    protected abstract NativeADListener onHandleBindViewBefore(View adView, NativeADListener listener, NativeADData data);

    /**
     * Same role for bindMediaView: its result is the media listener the wrapped ad gets, while the
     * videoConfig passes through unchanged.
     */
    protected abstract NativeADMediaListener onHandleBindMediaViewBefore(MediaADView mediaADView, NativeADMediaListener listener, NativeADData data);

    /**
     * Unwraps only one level; if the wrapped ad is itself an interceptor, that interceptor is
     * returned.
     */
    public NativeADData getRealData() {
        return data;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getDesc() {
        return data.getDesc();
    }

    @Override
    public List<String> getImageList() {
        return data.getImageList();
    }

    @Override
    public String getImageUrl() {
        return data.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public int getDataSource() {
        return data.getDataSource();
    }

    @Override
    public <T> T getTag() {
        return data.getTag();
    }

    @Override
    public void attach(Activity activity) {
        data.attach(activity);
    }

    @Override
    public void resume() {
        data.resume();
    }

    @Override
    public boolean isAppAd() {
        return data.isAppAd();
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaParams,
                         List<View> clickableViews, NativeADListener listener) {
        // The hook is evaluated as an argument, so it runs before the wrapped bindView; the
        // returned view is whatever the wrapped ad returns.
        return data.bindView(view, params, mediaParams, clickableViews, onHandleBindViewBefore(view, listener, data));
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaParams,
                         List<View> clickableViews, View extraView, NativeADListener listener) {
        // The hook sees only the main view, not extraView, which is forwarded as given.
        return data.bindView(view, params, mediaParams, clickableViews, extraView, onHandleBindViewBefore(view, listener, data));
    }

    @Override
    public boolean load(AdLoadListener listener) {
        return data.load(listener);
    }

    @Override
    public boolean isLoaded() {
        return data.isLoaded();
    }

    @Override
    public boolean isRecycled() {
        return data.isRecycled();
    }

    @Override
    public boolean release() {
        return data.release();
    }

    @Override
    public boolean isVideoAd() {
        return data.isVideoAd();
    }

    @Override
    public void startVideo() {
        data.startVideo();
    }

    @Override
    public void pauseVideo() {
        data.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        data.resumeVideo();
    }

    @Override
    public void stopVideo() {
        data.stopVideo();
    }

    @Override
    public void setVideoMute(boolean mute) {
        data.setVideoMute(mute);
    }

    @Override
    public void onVideoAdExposured(View view) {
        data.onVideoAdExposured(view);
    }

    @Override
    public boolean isVideoAdExposured() {
        return data.isVideoAdExposured();
    }

    @Override
    public boolean isBindedMediaView() {
        return data.isBindedMediaView();
    }

    @Override
    public void bindMediaView(MediaADView view, VideoConfig videoConfig, NativeADMediaListener listener) {
        data.bindMediaView(view, videoConfig, onHandleBindMediaViewBefore(view, listener, data));
    }

    @Override
    public void bindMediaView(MediaADView view, NativeADMediaListener listener) {
        data.bindMediaView(view, onHandleBindMediaViewBefore(view, listener, data));
    }

    @Override
    public int getVideoCurrentPosition() {
        return data.getVideoCurrentPosition();
    }

    @Override
    public int getVideoDuration() {
        return data.getVideoDuration();
    }

    @Override
    public String toString() {
        return "Interceptor(" + data + ")";
    }
}
