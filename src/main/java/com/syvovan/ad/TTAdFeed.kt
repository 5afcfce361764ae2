/*
 * Loads one native express feed ad from TTAdSdk into a container, following the same path as
 * TTAdBanner but calling loadNativeExpressAd and always asking for height 0. loadAd releases the
 * earlier ad and defers the request until the container is measured. realLoadAd sizes the slot
 * from the best width available. The first returned ad is stored in mTTAd, has its listeners
 * bound, and is rendered. The container gets the ad view only in onRenderSuccess, and it is hidden
 * again on a load error or a dislike choice.
 */
package com.syvovan.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.getScreenWidth

class TTAdFeed(
    val activity: Activity,
    val callback: AdBase.Callback
) : AdBase {

    /**
     * A new instance is made on each loadAd call and used only by realLoadAd.
     */
    private var adNative: TTAdNative? = null

    /**
     * Limits the download-active log to the first event for the life of this object, since nothing
     * resets it.
     */
    private var mHasShowDownloadActive = false

    override fun loadAd(adContainer: ViewGroup, postId: String) {
        // Releases any ad still held so that a second load does not keep two ads.
        destroy()
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adContainer.removeAllViews()
        // An unmeasured container reports width 0, so the request waits for the pre-draw pass.
        if (adContainer.measuredWidth == 0) {
            adContainer.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Unregistering first makes the deferred load fire only once.
                        adContainer.viewTreeObserver.removeOnPreDrawListener(this)
                        realLoadAd(adContainer, postId)
                        return true    //返回 true，继续本次绘制
                    }
                })
        } else {
            realLoadAd(adContainer, postId)
        }
    }

    private fun realLoadAd(adContainer: ViewGroup, postId: String) {
        // Tries the container width, then the parent's width, then the screen width, stopping at
        // the first one that is not 0.
        var adWitdh = adContainer.measuredWidth
        if (adWitdh == 0) {
            adWitdh = (adContainer.parent as View).measuredWidth
        }
        if (adWitdh == 0) {
            adWitdh = getScreenWidth(activity)
        }

        val dpWidth = AppInfoUtils.px2dp(activity, adWitdh).toInt()
        // Fixed height 0 for every feed request, unlike the ratio-based height in TTAdBanner.
        val dpHeight = 0f
        val adSlot =
            AdSlot.Builder()
                .setCodeId(postId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(
                    dpWidth.toFloat(),
                    dpHeight
                )
                .build()


        adNative?.loadNativeExpressAd(adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    println("------------load error : $code, $message")
                    // A failed load hides and clears the container without telling callback.
                    adContainer.visibility = View.GONE
                    adContainer.removeAllViews()
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // With no ads returned nothing more happens, and the container stays empty.
                    if (ads == null || ads.isEmpty()) {
                        return
                    }
                    mTTAd = ads.get(0)
                    mTTAd?.let {
                        // 30 * 1000 gives a slide interval of 30000 ms.
                        it.setSlideIntervalTime(30 * 1000)
                        bindAdListener(adContainer, it)
                        // The listeners are bound before render so that render results reach the
                        // container.
                        it.render()

                    }
                }
            })
    }

    override fun destroy() {
        // Does nothing when mTTAd is null; otherwise it destroys the ad and drops the reference.
        mTTAd?.destroy()
        mTTAd = null
    }

    /**
     * The parameter shadows the field of the same name.
     */
    private fun bindAdListener(adContainer: ViewGroup, mTTAd: TTNativeExpressAd) {
        mTTAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                println("-------------广告被点击")

                callback.onClick()
            }

            override fun onAdShow(view: View?, type: Int) {
                println("------------广告展示")
                callback.onShow()
            }

            override fun onRenderFail(view: View?, msg: String, code: Int) {
                // A failed render is only logged, leaving the container empty with no callback.
                println("---------------:" + "render fail:" + msg + " " + code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                println("-----------------渲染成功")
                adContainer.visibility = View.VISIBLE
                // adLoadFinish fires before the view swap, so the container is still empty at that
                // moment.
                callback.adLoadFinish()
                adContainer.removeAllViews()
                adContainer.addView(view)
            }

        })

        bindDislike(mTTAd, adContainer)


        // Ads whose interaction type is not download get no download listener.
        if (mTTAd.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }

        mTTAd.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
                println("------------点击开始下载")
            }

            override fun onDownloadFinished(
                totalBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                println("--------------------点击安装")
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                println("----------------下载失败，点击重新下载")
            }

            override fun onInstalled(fileName: String?, appName: String?) {
                println("-------------------安装完成，点击图片打开")
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                println("--------------------下载暂停，点击继续")
            }

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                    println("-----------下载中，点击暂停")
                }
            }
        })
    }

    private fun bindDislike(mTTAd: TTNativeExpressAd, adContainer: ViewGroup) {
        mTTAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
            }

            // Picking a dislike reason hides and clears the container and then reports closeAd;
            // onShow and onCancel change nothing.
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                println("----------------点击 $value")
                adContainer.visibility = View.GONE
                callback.closeAd()
                adContainer.removeAllViews()
            }

            override fun onCancel() {
                println("------------点击取消")
            }
        })
    }

    /**
     * Holds the ad from the latest non-empty load and is shared by the load callback and destroy.
     */
    private var mTTAd: TTNativeExpressAd? = null
}
