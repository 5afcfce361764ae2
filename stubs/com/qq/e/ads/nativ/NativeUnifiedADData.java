/* Stand-in for the GDT ad SDK's self-rendered ad data: the members the app reads and calls on a loaded ad. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    List<String> getImgList();

    String getImgUrl();

    String getIconUrl();

    boolean isAppAd();

    int getAdPatternType();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                      List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void setVideoMute(boolean mute);

    void onVideoADExposured(View view);

    int getVideoCurrentPosition();

    int getVideoDuration();

    void preloadVideo(VideoPreloadListener listener);

    void resume();

    void destroy();
}
