/*
 * Loads one express banner ad from TTAdSdk into a container the caller supplies, and reports its
 * lifecycle through AdBase.Callback. loadAd first releases any earlier ad. If the container has
 * not been measured yet, it waits until just before the next draw, and then realLoadAd sizes the
 * ad slot in dp and requests banners. The first ad that comes back is kept in mTTAd.
 * bindAdListener gives it interaction and dislike listeners, plus a download listener for download
 * ads, and then it is rendered. Only a successful render puts the ad view into the container.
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
import com.seldarel.commonlib.utils.log.LogUtil

class TTAdBanner(
    val activity: Activity,
    val callback: AdBase.Callback,
    private val percent: Float = 0f       //此比例 宽度/高度
) : AdBase {

    /**
     * Created again on every loadAd call; realLoadAd reaches it through ?. so no request is made
     * while it is null.
     */
    private var adNative: TTAdNative? = null

    /**
     * Set after the first download-active event is logged, so later progress events stay silent;
     * neither loadAd nor destroy resets it.
     */
    private var mHasShowDownloadActive = false

    override fun loadAd(adContainer: ViewGroup, postId: String) {
        // Releases the ad held from an earlier call, so at most one ad is kept at a time.
        destroy()
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adContainer.removeAllViews()
        // A measured width of 0 means the container has not been laid out yet, so sizing waits for
        // the pre-draw pass.
        if (adContainer.measuredWidth == 0) {
            adContainer.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removed before loading so the request runs once, not on every later
                        // frame.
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
        // Falls back to the parent's width and then to the screen width, so the slot is never
        // sized from an unmeasured container.
        var adWitdh = adContainer.measuredWidth
        if (adWitdh == 0) {
            adWitdh = (adContainer.parent as View).measuredWidth
        }
        if (adWitdh == 0) {
            adWitdh = getScreenWidth(activity)
        }

        LogUtil.d("--------------:postId:" + postId)
        val dpWidth = AppInfoUtils.px2dp(activity, adWitdh).toInt()
        // Height follows the ratio: dpWidth 360 and percent 6.4 give 56.25.
        val dpHeight = if (percent <= 0) 0f else dpWidth / percent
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


        adNative?.loadBannerExpressAd(adSlot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    println("------------load error : $code, $message")
                    // On a load error the container is hidden and emptied, and callback is not
                    // told.
                    adContainer.visibility = View.GONE
                    adContainer.removeAllViews()
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // A null or empty result just returns; the container stays as loadAd left it,
                    // cleared, with its visibility unchanged.
                    if (ads == null || ads.isEmpty()) {
                        return
                    }
                    mTTAd = ads.get(0)
                    mTTAd?.let {
                        // 30 * 1000 gives 30000 ms between slides.
                        it.setSlideIntervalTime(30 * 1000)
                        bindAdListener(adContainer, it)
                        // Render is called only after the listeners are bound, so onRenderSuccess
                        // can place the view.
                        it.render()

                    }
                }
            })
    }

    override fun destroy() {
        // Does nothing when no ad is held, so loadAd can call it before the first load.
        mTTAd?.destroy()
        mTTAd = null
    }

    /**
     * The parameter shadows the mTTAd field; the listeners bound here belong to the ad passed in.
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

            // Only logs: the container stays empty and no callback fires.
            override fun onRenderFail(view: View?, msg: String, code: Int) {
                println("---------------:" + "render fail:" + msg + " " + code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                println("-----------------渲染成功")
                adContainer.visibility = View.VISIBLE
                // The callback runs before the old views are removed and the rendered view is
                // added.
                callback.adLoadFinish()
                adContainer.removeAllViews()
                adContainer.addView(view)
            }

        })

        bindDislike(mTTAd, adContainer)


        // The download listener is attached only to ads whose interaction type is download.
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

            // Choosing a dislike reason hides and clears the container and reports closeAd;
            // cancelling only logs.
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
     * Holds the ad from the latest non-empty load; it is set in onNativeExpressAdLoad and cleared
     * by destroy.
     */
    private var mTTAd: TTNativeExpressAd? = null
}
