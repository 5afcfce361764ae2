/*
 * Shows an HSSdk splash ad sized to its container and calls goNext once the ad fails or closes,
 * holding back while the activity is paused. The splash view is created in the constructor.
 * loadSplashAd waits, through a one-shot pre-draw listener, until both dimensions are non-zero.
 * realLoadSplashAd then registers the expected template sizes and a listener, adds the view and
 * shows it. The lifecycle methods pass on to the view and keep canJump, which delays the jump
 * until resume.
 */
package com.syvovan.ad

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.syvovan.ad.util.DeviceInfo
import com.fenvemex.hsad.HSSdk
import com.fenvemex.hsad.HSSplashView
import com.fenvemex.hsad.SplashADListener
import com.seldarel.commonlib.utils.AppInfoUtils

class HSAdSplash(activity: Activity, val callback: AdSplash.Callback) : AdSplash {
    private var canJump = false

    /**
     * Created once per instance; every load reuses this same view.
     */
    private val adNative: HSSplashView = HSSdk.newSplash(activity, "QMKWOO9G0I8G")

    override fun loadSplashAd(activity: Activity, adContainer: ViewGroup, postId: String) {
        // Both width and height must be non-zero because the template sizes below are derived from
        // them.
        if (adContainer.measuredWidth == 0 || adContainer.measuredHeight == 0) {
            adContainer.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first so it runs only once; returning true lets
                    // the frame draw.
                    adContainer.viewTreeObserver.removeOnPreDrawListener(this)
                    realLoadSplashAd(activity, adContainer, postId)
                    return true
                }

            })
        } else {
            realLoadSplashAd(activity, adContainer, postId)
        }
    }

    fun realLoadSplashAd(activity: Activity, adContainer: ViewGroup, postId: String) {
        val width = adContainer.measuredWidth
        val height = adContainer.measuredHeight
        // Templates 101 and 102 get the container height minus AppInfoUtils.dp2px(activity, 112f).
        // If that returns 336, a 1080×1920 container gives 1080×1584. Templates 162 and 163 get
        // the full size.
        adNative.addExpectTemplateSize(
            101,
            width,
            height - AppInfoUtils.dp2px(activity, 112f)
        )
        adNative.addExpectTemplateSize(
            102,
            width,
            height - AppInfoUtils.dp2px(activity, 112f)
        )
        adNative.addExpectTemplateSize(162, width, height)
        adNative.addExpectTemplateSize(163, width, height)
        // Failure and close both go through next(), so they follow the pause-aware jump rule,
        // while onShow is passed straight to the callback.
        adNative.setADListener(object : SplashADListener() {
            override fun onFail(code: Int, msg: String?) {
                super.onFail(code, msg)
                println("-----------onFail $msg")
                next()
            }

            override fun onLoad() {
                super.onLoad()
                println("-----------onLoad")
            }

            override fun onShow() {
                callback.onShow()
            }

            override fun onClosed() {
                super.onClosed()
                next()
            }

        })
        // The view is added to the container before show is called.
        adContainer.addView(adNative as View)
        adNative.show(getAdParams(activity))
    }

    /**
     * Passes resume to the view first. A jump deferred during pause then fires, and canJump is
     * re-armed.
     */
    override fun onResume() {
        adNative.onResume()
        if (canJump) {
            next()
        }
        canJump = true
    }

    /**
     * If canJump is false, this call only sets it, and the jump waits for the next next() or
     * onResume. If it is true, goNext runs now.
     */
    private fun next() {
        if (canJump) {
            callback.goNext()
        } else {
            canJump = true
        }
    }

    /**
     * Clearing canJump makes a close or failure in the background wait for onResume.
     */
    override fun onPause() {
        adNative.onPause()
        canJump = false
    }

    /**
     * Only passes the call to the splash view; the view stays in the container.
     */
    override fun onDestroy() {
        adNative.onDestroy()
    }

    override fun onStop() {
    }

    /**
     * Builds the "imsi" and "deviceCode" pairs sent with show, reading them from DeviceInfo on
     * each call.
     */
    fun getAdParams(mContext: Context): ContentValues {
        val map = ContentValues()
        map.put("imsi", DeviceInfo.getImsi(mContext))
        map.put("deviceCode", DeviceInfo.getDeviceCode(mContext))
        return map
    }
}
