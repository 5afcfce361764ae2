/*
 * Requests one full-screen video ad from the openadsdk for the given slot id and shows it as soon
 * as it loads, handing control back through callback.goNext. loadAd creates a TTAdNative from the
 * activity, builds a vertical AdSlot sized from the screen and registers a load listener. A load
 * error calls goNext at once. A successful load attaches an interaction listener and a download
 * listener, then shows the ad on the same activity. Cache notices and all download events are only
 * logged.
 */
package com.syvovan.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.getScreenHeight
import com.seldarel.commonlib.utils.ex.getScreenWidth

/**
 * 穿山甲全屏视频广告
 */
class TTAdFullScreenVideo(val activity: Activity, val callback: AdSplash.Callback) {

    /**
     * Null until loadAd runs; each call to loadAd replaces it with a fresh TTAdNative bound to the
     * activity.
     */
    private var adNative: TTAdNative? = null

    fun loadAd(postId: String) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
        //step3:创建全屏广告请求参数AdSlot,具体参数含义参考文档
        val width:Int = getScreenWidth(activity)
        // The screen size in pixels is passed through AppInfoUtils.px2dp and handed to
        // setExpressViewAcceptedSize as floats, so the requested size follows the whole screen
        // rather than any container.
        val height:Int = getScreenHeight(activity)
        val adSlot : AdSlot? = AdSlot.Builder()
                .setCodeId(postId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(AppInfoUtils.px2dp(activity, width).toFloat(), AppInfoUtils.px2dp(activity, height).toFloat())
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build()

        //step4:请求广告，对请求回调的广告作渲染处理
        adNative?.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // A failed request never reaches the interaction listener, so goNext is called here or
            // the caller would wait for nothing.
            override fun onError(code: Int, message: String?) {
                System.out.println("-----------video ad error:" + code + "----" + message)

                callback.goNext()
            }

            // Both cache overloads only log; showing does not wait for either of them.
            override fun onFullScreenVideoCached() {
                System.out.println("-----------video ad FullVideoAd video cached")
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                System.out.println("-----------video ad  load")


                // The flag is local to this loaded ad and captured by its listener, so a later
                // loadAd call starts with a new, unset flag.
                var wentNext = false
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        System.out.println("-----------video ad  FullVideoAd show")
                    }

                    override fun onAdVideoBarClick() {
                        System.out.println("-----------video ad  FullVideoAd bar click")
                    }

                    // Close and video completion both lead to goNext, which runs only once. Skip
                    // and bar click only log, so leaving the ad ends up here through onAdClose.
                    override fun onAdClose() {
                        System.out.println("-----------video ad  FullVideoAd close")
                        if (!wentNext) { wentNext = true; callback.goNext() }
                    }

                    override fun onVideoComplete() {
                        System.out.println("-----------video ad  FullVideoAd complete")
                        if (!wentNext) { wentNext = true; callback.goNext() }
                    }

                    override fun onSkippedVideo() {
                        System.out.println("-----------video ad  FullVideoAd skipped")
                    }
                })
                // Download progress is logged only and never moves the flow on; leaving the ad
                // still depends on close or completion.
                ad.setDownloadListener(object : TTAppDownloadListener {

                    override fun onIdle() {
                        System.out.println("-----------video ad  download idle")
                    }

                    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        System.out.println("-----------video ad  download active")
                    }

                    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        System.out.println("-----------video ad  download pause")
                    }

                    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                        System.out.println("-----------video ad  download failure")
                    }

                    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                        System.out.println("-----------video ad  download finish")
                    }

                    override fun onInstalled(fileName: String?, appName: String?) {
                        System.out.println("-----------video ad  download install")
                    }
                })
                //主动播放
                ad.showFullScreenVideoAd(activity)
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                System.out.println("-----------video ad FullVideoAd video cached")
            }
        })

    }
}
