/*
 * Loads one native express ad into a container supplied by the caller and passes its lifecycle on
 * to AdBase.Callback. loadAd builds a NativeExpressAD at full width and automatic height, sets the
 * video options, and requests a single ad. When the ad loads, the listener takes the first view,
 * attaches mediaListener if the ad is a video, renders the view and places it in the container.
 * Exposure maps to onShow and a click to onClick. A successful render makes the container visible,
 * and closing hides it and calls closeAd.
 */
package com.syvovan.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError

class GDTAdNative(
    val activity: Activity,
    var callback: AdBase.Callback
) : AdBase {
    private var nativeExpressAD: NativeExpressAD? = null
    /**
     * Holds the view currently in the container; destroy releases it, and onADLoaded replaces it.
     */
    private var nativeExpressADView: NativeExpressADView? = null

    override fun loadAd(adContainer: ViewGroup, postId: String) {
        // With full width and automatic height, the width follows the container and the SDK picks
        // the height.
        val adSize = ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT)
        nativeExpressAD = NativeExpressAD(
            activity, adSize, postId,
            object : NativeExpressAD.NativeExpressADListener {
                override fun onRenderSuccess(p0: NativeExpressADView?) {
                    println("------------:render success")
                    // The container becomes visible only here, so a failed render leaves its
                    // visibility as it was.
                    adContainer.visibility = View.VISIBLE
                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    println("--------------曝光")
                    callback.onShow()
                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    println("------------:click ad")
                    callback.onClick()
                }

                override fun onADClosed(p0: NativeExpressADView?) {
                    println("------------:click ad")
                    // Hides the slot before notifying the caller that the ad was closed.
                    adContainer.visibility = View.GONE
                    callback.closeAd()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {

                }

                override fun onADOpenOverlay(p0: NativeExpressADView?) {
                }

                override fun onADCloseOverlay(p0: NativeExpressADView?) {
                }

                override fun onADLoaded(adList: MutableList<NativeExpressADView>) {
                    println("------------:ad load")
                    // The field still points at the previous load's view at this point, so that
                    // view is released before it is overwritten.
                    destroy()
                    // Only the first view is used; loadAD(1) asks for a single ad.
                    nativeExpressADView = adList[0]
                    val data = nativeExpressADView?.boundData
                    // Only video ads get the media listener; any other pattern type, or a null
                    // boundData, renders without one.
                    if (data?.adPatternType == AdPatternType.NATIVE_VIDEO) {
                        nativeExpressADView?.setMediaListener(mediaListener)
                    }
                    // The result of rendering comes back through onRenderSuccess or onRenderFail.
                    nativeExpressADView?.render()
                    // adLoadFinish fires before the view is attached and before the render result
                    // is known.
                    callback.adLoadFinish()
                    // Clearing the container first leaves exactly one ad view in it.
                    adContainer.removeAllViews()
                    adContainer.addView(nativeExpressADView)
                }

                // The failure is only logged; no callback method is invoked and the container is
                // left untouched.
                override fun onNoAD(p0: AdError?) {
                    val tip = String.format(
                        "onNoAD, error code: %d, error msg: %s",
                        *arrayOf<Any?>(p0?.errorCode, p0?.errorMsg)
                    )
                    println("-------------no ad :$tip")
                }

                override fun onRenderFail(p0: NativeExpressADView?) {
                    println("------------:render failure")
                }

            }
        ).apply {
            // Video ads start muted and play automatically only on Wi-Fi.
            setVideoOption(
                VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setAutoPlayMuted(true).build()
            )
            setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO)
            // Requests one ad; the outcome arrives in onADLoaded or onNoAD.
            loadAD(1)
        }
    }

    /**
     * Releases only the current ad view; the loader and the callback are kept.
     */
    override fun destroy() {
        nativeExpressADView?.destroy()
    }


    private var mediaListener = object : NativeExpressMediaListener {
        override fun onVideoInit(p0: NativeExpressADView?) {
        }

        override fun onVideoStart(p0: NativeExpressADView?) {
        }

        override fun onVideoPageOpen(p0: NativeExpressADView?) {
        }

        override fun onVideoCached(p0: NativeExpressADView?) {
        }

        override fun onVideoError(p0: NativeExpressADView?, p1: AdError?) {
        }

        override fun onVideoLoading(p0: NativeExpressADView?) {
        }

        override fun onVideoReady(p0: NativeExpressADView?, p1: Long) {
        }

        override fun onVideoComplete(p0: NativeExpressADView?) {
        }

        override fun onVideoPause(p0: NativeExpressADView?) {
        }

        override fun onVideoPageClose(p0: NativeExpressADView?) {
        }
    }
}
