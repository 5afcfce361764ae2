/*
 * Shows an HSSdk banner in a container, waiting until the container has been measured. loadAd
 * closes any earlier banner, creates a new HSBannerView and clears the container. If the width is
 * still 0, it registers a one-shot pre-draw listener that calls realLoadAd; otherwise it calls
 * realLoadAd at once. realLoadAd gives the banner a white background and a listener that only
 * logs, adds it to the container, and shows it with the device parameters from getAdParams.
 */
package com.syvovan.ad

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.syvovan.ad.util.DeviceInfo
import com.fenvemex.hsad.BannerADListener
import com.fenvemex.hsad.HSBannerView
import com.fenvemex.hsad.HSSdk

class HSAdBanner(
    val activity: Activity, val callback: AdBase.Callback, private val percent: Float = 0f
) : AdBase {

    /**
     * The current banner, replaced on every loadAd after the old one is closed.
     */
    private var adNative: HSBannerView? = null

    override fun loadAd(adContainer: ViewGroup, postId: String) {
        // Closes the previous banner while the field still refers to it.
        destroy()
        adNative = HSSdk.newBanner(activity, "GK0UU8AZ2UYT")
        adContainer.removeAllViews()
        // A measured width of 0, as before the first layout pass, puts off loading until just
        // before the next draw.
        if (adContainer.measuredWidth == 0) {
            adContainer.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first so it runs only once; returning true lets
                    // the frame draw.
                    adContainer.viewTreeObserver.removeOnPreDrawListener(this)
                    realLoadAd(adContainer, postId)
                    return true
                }

            })
        } else {
            realLoadAd(adContainer, postId)
        }
    }

    private fun realLoadAd(adContainer: ViewGroup, postId: String) {
        // loadAd has just assigned adNative, so this cast acts on the new banner and treats it as
        // an Android View.
        val bannerView = adNative as View
        bannerView.setBackgroundColor(Color.WHITE)
        // Every event is only logged; none of them reaches callback.
        adNative?.setADListener(object : BannerADListener() {
            override fun onFail(code: Int, msg: String?) {
                super.onFail(code, msg)
                println("-----------onFail $msg")
            }

            override fun onLoad() {
                super.onLoad()
                println("-----------onLoad")
            }

            override fun onShow() {
                println("-----------onShow")
            }

            override fun onClosed() {
                super.onClosed()
                println("-----------onClosed")
            }

        })
        adContainer.addView(bannerView)


        // show receives the "imsi" and "deviceCode" values built by getAdParams.
        adNative?.show(getAdParams(activity))
    }

    /**
     * Builds a new ContentValues on each call from DeviceInfo for the given context.
     */
    fun getAdParams(mContext: Context): ContentValues {
        val map = ContentValues()
        map.put("imsi", DeviceInfo.getImsi(mContext))
        map.put("deviceCode", DeviceInfo.getDeviceCode(mContext))
        return map
    }

    /**
     * Closes the banner but keeps the reference, and it stays in the container until the next
     * loadAd clears it.
     */
    override fun destroy() {
        adNative?.close()
    }
}
