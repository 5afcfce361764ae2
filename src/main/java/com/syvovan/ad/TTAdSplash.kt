/*
 * Loads a splash ad from the openadsdk into a given container and reports clicks, shows and the
 * end of the splash through AdSplash.Callback. loadSplashAd waits for the container's first
 * pre-draw if it has not been measured yet, then realLoadSplashAd sizes the request from the
 * container or, failing that, from the screen. Errors, the request timeout, a null ad, a missing
 * view or a finishing activity, skip and time-over all lead to goNext. onStop sets a flag so the
 * next onResume also calls goNext, which covers returning to the activity after leaving it.
 */
package com.syvovan.ad

import android.app.Activity
import android.support.annotation.MainThread
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.seldarel.commonlib.utils.ex.getScreenHeight
import com.seldarel.commonlib.utils.ex.getScreenWidth

class TTAdSplash(val callback: AdSplash.Callback) : AdSplash {
    /**
     * Assigned in realLoadSplashAd; reading it before that call would throw because it is
     * lateinit.
     */
    private lateinit var adNative: TTAdNative
    /**
     * Set by onStop and never cleared; once true, every later onResume calls goNext.
     */
    private var mForceGoMain = false

    override fun loadSplashAd(
        activity: Activity,
        adContainer: ViewGroup,
        postId: String
    ) {
        //容器尚未测量时，等到绘制前再加载广告
        if (adContainer.measuredWidth != 0 && adContainer.measuredHeight != 0) {
            // For example, a container measured at 1080 by 1920 loads at once with those sizes,
            // while one still at 0 waits for its first pre-draw.
            realLoadSplashAd(activity, adContainer, postId)
        } else {
            adContainer.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself first so the ad is requested once per
                        // loadSplashAd call, not on every frame; returning true lets that frame
                        // draw.
                        adContainer.viewTreeObserver.removeOnPreDrawListener(this)
                        realLoadSplashAd(activity, adContainer, postId)
                        return true
                    }
                })
        }

    }

    fun realLoadSplashAd(
        activity: Activity,
        adContainer: ViewGroup,
        postId: String
    ) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
        var width: Int = adContainer.measuredWidth
        var height: Int = adContainer.measuredHeight
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        if (width <= 0 || height <= 0) {
            width = getScreenWidth(activity)
            height = getScreenHeight(activity) - activity.resources.getDimensionPixelSize(R.dimen.space_94)
        }

        // setImageAcceptedSize takes the pixel sizes worked out above directly, with no dp
        // conversion as in the full-screen video class.
        val adSlot = AdSlot.Builder()
            .setCodeId(postId) //广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(width, height)
            .build()

        //step4:请求广告，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String?) {
                println("------------:" + message)
                callback.goNext()
            }

            @MainThread
            override fun onTimeout() {
                // The request did not answer within the timeout passed as the last argument of
                // loadSplashAd, so the splash is skipped.
                callback.goNext()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                println("---------------:开屏广告请求成功")
                // A successful callback can still carry no ad; goNext is called and nothing else
                // is set up.
                if (ad == null) {
                    callback.goNext()
                    return
                }
                //获取SplashView
                val view: View? = ad.splashView
                // The view is only added while the activity is alive; any earlier children of the
                // container are removed so the splash view is the only one.
                if (view != null && !activity.isFinishing) {
                    adContainer.removeAllViews()
                    //把SplashView 添加到ViewGroup中
                    adContainer.addView(view)
                } else {
                    callback.goNext()
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        println("-----------点击广告")
                        callback.onClick()
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        println("-----------ad show")
                        callback.onShow()
                    }

                    override fun onAdSkip() {
                        println("-----------ad skin")
                        callback.goNext()
                    }

                    override fun onAdTimeOver() {
                        println("-----------ad time over")

                        callback.goNext()

                    }
                })
                // The download listener is only attached for ads whose interaction type is
                // download.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Keeps the downloading message to a single log line however many progress
                        // updates arrive.
                        var hasShow = false
                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
                            if (!hasShow) {
                                println("----------downloading")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
                            println("---------download pause")
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String?
                        ) {
                            println("---------download fail")
                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String?,
                            appName: String?
                        ) {
                            println("---------download finish")
                        }

                        override fun onInstalled(fileName: String?, appName: String?) {
                            println("---------install finish")
                        }

                        override fun onIdle() {}
                    })
                }

            }
        }, 3000)
    }

    /**
     * After the activity was stopped, for example while the user was away following the ad, coming
     * back resumes the flow with goNext instead of leaving the splash on screen.
     */
    override fun onResume() {
        if (mForceGoMain) {
            callback.goNext()
        }
    }

    override fun onStop() {
        mForceGoMain = true
    }

    /**
     * Intentionally does nothing; only onStop marks the activity as left.
     */
    override fun onPause() {

    }
}
