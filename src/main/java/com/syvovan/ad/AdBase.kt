/*
 * Sets the contract for a banner ad that loads into a container and is later destroyed, with
 * Callback reporting close, load finish, click and show; getInstance always returns an HSAdBanner.
 */
package com.syvovan.ad

import android.app.Activity
import android.view.ViewGroup

interface AdBase {
    fun loadAd(adContainer: ViewGroup, postId: String)
    fun destroy()

    abstract class Callback {
        abstract fun closeAd()  //关闭广告
        abstract fun adLoadFinish() //广告加载完成
        open fun onClick() {}   //广告被点击
        open fun onShow() {}   //广告显示
    }

    companion object {
        fun getInstance(isUseTT: Boolean, isUseBanner: Boolean, activity: Activity, callback: Callback, width: Int = 0, height: Int = 0): AdBase {
            return HSAdBanner(activity, callback)
        }

    }
}
