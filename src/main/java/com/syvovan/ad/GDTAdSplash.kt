/*
 * Shows a splash ad in the given container and calls AdSplash.Callback.goNext when the user should
 * move on. loadSplashAd creates the SplashAD with its listener and fetches and shows it in one
 * call. A load failure calls goNext at once, and dismissal goes through next(). The canJump flag,
 * cleared by onPause and set by onResume, delays goNext while the activity is in the background
 * until the next onResume.
 */
package com.syvovan.ad

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class GDTAdSplash(val callback: AdSplash.Callback) : AdSplash {
    /**
     * Assigned only in loadSplashAd; the listener callbacks read it, so it must not be touched
     * before that call.
     */
    lateinit var splashAD: SplashAD
    /**
     * Starts false, so a dismissal before the first onResume only arms the flag and does not
     * navigate.
     */
    private var canJump = false
    override fun loadSplashAd(activity: Activity, adContainer: ViewGroup, postId: String) {
        splashAD = SplashAD(activity, postId, object : SplashADListener {
            override fun onADLoaded(expireTimestamp: Long) {
                println("------广告加载成功")
            }

            override fun onNoAD(adError: AdError) {
                val str = String.format(
                    "LoadSplashADFail, eCode=%d, errorMsg=%s",
                    adError.errorCode, adError.errorMsg
                )
                println("------广告加载失败：$str")
                callback.goNext()
            }

            override fun onADExposure() {
                println("--------------广告曝光")
            }

            override fun onADClicked() {
                println("---------点击广告：${if (splashAD.ext != null) splashAD.ext["clickUrl"] else ""}")

                splashAD.ext ?: return

                val clickUrl = splashAD.ext["clickUrl"]

                clickUrl as? String ?: return

            }

            override fun onADPresent() {

            }

            override fun onADTick(millisUntilFinished: Long) {

            }

            override fun onADDismissed() {
                println("--------------广告结束")
                next()
            }

        }, 0)
        // Loads the ad and displays it in the container in a single step.
        splashAD.fetchAndShowIn(adContainer)
    }

    /**
     * Two-step gate. If the ad is dismissed while paused, canJump is false, so it only becomes
     * true, and the following onResume then calls goNext. If it is dismissed while resumed, goNext
     * runs at once.
     */
    private fun next() {
        if (canJump) {
            callback.goNext()
        } else {
            canJump = true
        }
    }

    /**
     * Completes a jump that was deferred during pause. It then re-arms canJump so later dismissals
     * navigate immediately.
     */
    override fun onResume() {
        if (canJump) {
            next()
        }
        canJump = true
    }

    /**
     * Clearing the flag means a dismissal in the background waits for onResume.
     */
    override fun onPause() {
        canJump = false
    }

    override fun onStop() {

    }
}
