/*
 * Static pass-throughs that forward share, share-result and login calls to the UMeng service. The
 * service is fetched from AppComponentServiceManager afresh on every call.
 */
package com.syvovan.palmmetro.component

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener

class AppComponentManager {
    companion object {
        fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String, bitmap: Bitmap?, type: Int) {
            AppComponentServiceManager.getUMengComponentService().share(activity,title,content,url,imageUrl,bitmap,type)
        }

        /**
         * Passes the activity result, including a possibly null data intent, unchanged to the
         * UMeng service's share-result handler.
         */
        fun shareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            AppComponentServiceManager.getUMengComponentService().onShareActivityResult(activity, requestCode, resultCode, data)
        }

        fun loginUmeng(activity: Activity, type: Int, listener: OnUMengLoginListener){
            AppComponentServiceManager.getUMengComponentService().login(activity, type, listener)
        }
    }
}
