/*
 * Sets the contract for a splash ad that loads into a container and follows the activity's resume,
 * pause, stop and destroy; only goNext must be implemented, and getInstance always returns an
 * HSAdSplash.
 */
package com.syvovan.ad

import android.app.Activity
import android.content.ContentValues
import android.view.ViewGroup

interface AdSplash {
    fun loadSplashAd(activity: Activity, adContainer: ViewGroup, postId: String)
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy() {}

    abstract class Callback {
        open fun onClick() {}                   //点击闪屏
        open fun onClick(values: ContentValues) {}                   //点击闪屏

        abstract fun goNext()                   //跳转到其他页面

        open fun onShow() {}
    }

    companion object {
        fun getInstance(isUseTT: Boolean, activity: Activity, callback: Callback): AdSplash {
            return HSAdSplash(activity, callback)
        }

    }
}
