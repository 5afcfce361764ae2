/*
 * Loads one GDT native express ad, renders it and puts its view into a container the caller
 * supplies. loadNativeAd builds the NativeExpressAD2 with a load listener, then loadAd sets the
 * size and video options and sends the request. On success, renderAd takes the first item, wires
 * its event and media listeners and calls render, and the rendered view is added when
 * onRenderSuccess fires. The two fields carry state between these steps, and destroy releases
 * whichever ad item is held at the time.
 */
package com.syvovan.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.nativ.express2.AdEventListener
import com.qq.e.ads.nativ.express2.MediaEventListener
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.nativ.express2.VideoOption2
import com.qq.e.comm.util.AdError

class AdNative2 {

    /**
     * Loader created anew on each loadNativeAd call; loadAd reaches it only through safe calls, so
     * it must be assigned first.
     */
    private var nativeExpressAD2: NativeExpressAD2? = null
    /**
     * The ad item currently shown; it is replaced on each non-empty load result and released by
     * destroy.
     */
    private var nativeExpressADData2: NativeExpressADData2? = null

    //信息流广告加载入口
    fun loadNativeAd(activity: Activity, adContainer: ViewGroup, postId: String, width: Int) {
        nativeExpressAD2 = NativeExpressAD2(activity, postId, object : NativeExpressAD2.AdLoadListener {
            override fun onLoadSuccess(adDataList: MutableList<NativeExpressADData2>) {
                //广告加载成功，加载广告渲染，广告渲染后会关联到一个ViewGroup中
                renderAd(adDataList, adContainer)
            }

            override fun onNoAD(error: AdError) {
                val msg =
                    String.format("onNoAD, error code: %d, error msg: %s", error.errorCode, error.errorMsg)
                println("-------------no ad :$msg")
            }
        })
        // Runs after the loader is assigned above, so the size, options and request in loadAd act
        // on this new loader.
        loadAd(width)
    }

    private fun loadAd(width: Int) {
        val height = 0
        nativeExpressAD2?.setAdSize(width, height) //步骤1

        val builder = VideoOption2.Builder()
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI) //配置只在wifi网络连接时，自动播放视频//步骤2
            .setAutoPlayMuted(true)
            .setDetailPageMuted(false)
            .setMaxVideoDuration(0)
            .setMinVideoDuration(0)

        nativeExpressAD2?.setVideoOption2(builder.build()) //步骤3
        // Asks for a single ad, which is why renderAd reads only index 0; the destroy() call that
        // follows releases the item held from an earlier load, and does nothing on a first load
        // while the field is still null.
        nativeExpressAD2?.loadAd(1) //步骤4

        //释放当前持有的广告数据
        destroy()
    }

    /*
     * 加载完广告后，就会回调此方法
     */
    private fun renderAd(adDataList: List<NativeExpressADData2>, adContainer: ViewGroup) {
        // An empty list leaves the container and the current item untouched.
        if (adDataList.isNotEmpty()) {
            adContainer.removeAllViews()
            nativeExpressADData2 = adDataList[0]
            println("-----:" + "renderAd:   eCPM level = " + nativeExpressADData2?.getECPMLevel() + "  Video duration: "
                    + nativeExpressADData2?.videoDuration
            )
            nativeExpressADData2?.setAdEventListener(object : AdEventListener {
                override fun onExposed() {

                }

                override fun onRenderSuccess() {
                    println("------------:render success")
                    adContainer.visibility = View.VISIBLE
                    // Cleared again so the container ends up holding only the ad view; if the data
                    // or its view is null, nothing is added.
                    adContainer.removeAllViews()
                    var view: View? = null
                    nativeExpressADData2?.apply {
                        view = this.getAdView()
                    }
                    view?.let {
                        adContainer.addView(it)
                    }
                }

                override fun onRenderFail() {
                    println("------------:render failure")
                }

                override fun onClick() {
                    println("------------:click ad")
                }

                override fun onAdClosed() {
                    // Closing hides the container and frees the ad item, so showing another ad
                    // needs a new loadNativeAd call.
                    adContainer.removeAllViews()
                    adContainer.visibility = View.GONE
                    destroy()
                }

            })
            nativeExpressADData2?.setMediaListener(object : MediaEventListener {
                override fun onVideoCache() {
                    println("------------:onVideoCache")
                }

                override fun onVideoStart() {
                    println("------------:onVideoStart")
                }

                override fun onVideoPause() {
                    println("------------:onVideoPause")
                }

                override fun onVideoResume() {
                    println("------------:onVideoResume")
                }

                override fun onVideoComplete() {
                    println("------------:onVideoComplete")
                }

                override fun onVideoError() {
                    println("------------:onVideoError")
                }
            })
            nativeExpressADData2?.render()
        }
    }

    /*
     * 释放资源
     */
    fun destroy() {
        nativeExpressADData2?.destroy()
    }

}
