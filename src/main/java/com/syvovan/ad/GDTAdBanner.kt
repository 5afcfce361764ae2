/*
 * Shows a GDT unified banner inside a container and forwards its events to an AdBase.Callback.
 * loadAd replaces any earlier banner and builds a new one whose listener toggles the container's
 * visibility and reports load, exposure, close and click. It then adds the banner to the container
 * and starts loading.
 */
package com.syvovan.ad

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

class GDTAdBanner(val activity: Activity, var callback: AdBase.Callback) : AdBase {

    private var bannerView: UnifiedBannerView? = null

    override fun loadAd(adContainer: ViewGroup, postId: String) {
        //如果bannerView不为空，先移除，并且销毁bannerView
        bannerView?.let {
            adContainer.removeView(it)
            it.destroy()
        }
        bannerView =
            UnifiedBannerView(activity, postId, object : UnifiedBannerADListener {
                override fun onNoAD(p0: AdError?) {
                    // A missing ad hides the whole container without calling the callback.
                    adContainer.visibility = View.GONE
                    println("-------banner 没有广告" )
                }
                override fun onADReceive() {
                    println("-------banner 广告加载成功" )
                    adContainer.visibility = View.VISIBLE
                    // The container is made visible before adLoadFinish, so the callback runs with
                    // the banner already on screen.
                    callback.adLoadFinish()
                }

                override fun onADExposure() {
                    callback.onShow()
                }

                override fun onADClosed() {
                    println("-------banner 广告关闭" )
                    adContainer.visibility = View.GONE
                    callback.closeAd()
                }

                override fun onADLeftApplication() {

                }

                override fun onADClicked() {
                    callback.onClick()
                    println("-------banner 广告点击" )
                    bannerView?.ext?.apply {
                        val clickUrl = this["clickUrl"] as? String
                        if (clickUrl != null) {
                            TextUtils.isEmpty(clickUrl)
                        }
                    }

                }

                override fun onADOpenOverlay() {
                    println("-------banner 广告被浮层挡住" )
                }

                override fun onADCloseOverlay() {

                }

            })

        // Added to the container before loadAD is called, with layout params that fill the
        // container.
        adContainer.addView(bannerView, getUnifiedBannerLayoutParams(adContainer.measuredWidth,adContainer.measuredHeight))
        bannerView?.loadAD()
    }

    /**
     * 获取Banner条广告的Layout参数
     *
     * @param width  宽度
     * @param height 高度
     * @return 布局参数
     */
    private fun getUnifiedBannerLayoutParams(width: Int, height: Int): ViewGroup.LayoutParams {
        // -1 is MATCH_PARENT, so the banner fills the container in both directions.
        return ViewGroup.LayoutParams(-1, -1)
    }

    override fun destroy() {
        // Destroys the current banner; a later loadAd still removes it from the container before
        // making a new one.
        bannerView?.destroy()
    }
}
