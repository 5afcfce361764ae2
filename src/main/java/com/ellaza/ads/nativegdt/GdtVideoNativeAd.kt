/*
 * Gives the unified native ad object the NativeMediaAdData video surface: playback, mute, position
 * and duration calls go straight to it, and isVideoAd treats an ad pattern type of 2 as video. Two
 * flags record whether onVideoAdExposured and a media bind have happened. Both bindMediaView
 * overloads end in bindMediaViewInternal. It builds the SDK VideoOption from a VideoConfig, finds
 * or inflates a MediaView inside the caller's MediaADView, and binds it with a
 * MediaListenerAdapter.
 */
package com.ellaza.ads.nativegdt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.analytics.R;
import com.ellaza.ads.base.data.BaseAdData;
import com.ellaza.ads.client.NativeMediaAdData;
import com.ellaza.ads.client.VideoConfig;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

open class GdtVideoNativeAd(private var unifiedAd: NativeUnifiedADData, private var adRequest: AdRequest) : BaseAdData(), NativeMediaAdData {

    private var videoExposured = false
    private var mediaBinded = false


    override fun isVideoAd(): Boolean {
        return unifiedAd.adPatternType == 2
    }

    override fun startVideo() {
        unifiedAd.startVideo()
    }

    override fun pauseVideo() {
        unifiedAd.pauseVideo()
    }

    override fun resumeVideo() {
        unifiedAd.resumeVideo()
    }

    override fun stopVideo() {
        unifiedAd.stopVideo()
    }

    override fun setVideoMute(mute: Boolean) {
        unifiedAd.setVideoMute(mute)
    }

    override fun onVideoAdExposured(view: View?) {
        unifiedAd.onVideoADExposured(view)
        // The flag is set only after the SDK call returns.
        videoExposured = true
    }

    override fun isVideoAdExposured(): Boolean {
        return videoExposured
    }

    override fun isBindedMediaView(): Boolean {
        return mediaBinded
    }

    override fun bindMediaView(v: MediaADView?, videoOption: VideoConfig?, listener: NativeADMediaListener?) {
        bindMediaViewInternal(v, listener, videoOption)
    }


    override fun bindMediaView(v: MediaADView?, listener: NativeADMediaListener?) {
        // Without an explicit config, the one on the client request is used.
        bindMediaViewInternal(v, listener, adRequest.clientRequest.videoConfig)
    }

    private fun bindMediaViewInternal(v: MediaADView?, listener: NativeADMediaListener?, videoConfig: VideoConfig?) {
        // Marked bound at entry, even when v is null and nothing gets bound.
        mediaBinded = true
        val videoOption: com.qq.e.ads.cfg.VideoOption = com.qq.e.ads.cfg.VideoOption.Builder()
                .apply {
                    // videoConfig must be non-null here; the !! throws otherwise.
                    setAutoPlayMuted(videoConfig!!.isAutoPlayMuted)
                    setAutoPlayPolicy(videoConfig.autoPlayPolicy)
                    setEnableDetailPage(videoConfig.isEnableDetailPage)
                    setEnableUserControl(false)// 不使用用户控制条
                    setNeedCoverImage(videoConfig.isNeedCoverImage)
                    setNeedProgressBar(videoConfig.isNeedProgressBar)
                }
                .build()

        v?.let {
            // An existing MediaView in v is reused, so repeated binds do not add a second one.
            // Otherwise the layout is inflated with v as root, which attaches it and returns v,
            // where the new MediaView is then found.
            if (v.findViewById<MediaView>(R.id.kd_jhsdk_feedlist_gdt_media_view) == null) {
                val mediaView = (v.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.kdsdk_feedlist_gdt_native20_mediaview, v)
                        .findViewById<MediaView>(R.id.kd_jhsdk_feedlist_gdt_media_view)
                unifiedAd.bindMediaView(mediaView, videoOption, MediaListenerAdapter(listener))
            } else {
                val mediaView = v.findViewById<MediaView>(R.id.kd_jhsdk_feedlist_gdt_media_view)
                unifiedAd.bindMediaView(mediaView, videoOption, MediaListenerAdapter(listener))
            }
        }
    }

    override fun getVideoCurrentPosition(): Int {
        return unifiedAd.videoCurrentPosition
    }

    override fun getVideoDuration(): Int {
        return unifiedAd.videoDuration
    }
}
