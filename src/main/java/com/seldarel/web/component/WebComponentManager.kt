/*
 * Static facade that the web module's code calls to reach features owned by other components,
 * forwarding each call to a service resolved by WebComponentServiceManager. Apart from share,
 * which drops incomplete requests, every method passes its arguments through unchanged. Any
 * failure to resolve a service therefore shows up on the first call made here.
 */
package com.seldarel.web.component

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.seldarel.commonlib.base.viewModel.BaseActivity

import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap

class WebComponentManager {
    companion object {
        fun share(activity: Activity, url: String, picUrl: String, name: String, content: String) {
            // TextUtils.isEmpty treats null and zero length alike. If any one of the four fields
            // is missing, nothing is shared and the caller gets no signal.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(picUrl)
                || TextUtils.isEmpty(name) || TextUtils.isEmpty(content)
            ) {
                return
            }
            WebComponentServiceManager.appComponentService.shareWeb(
                activity,
                url,
                picUrl,
                name,
                content
            )
        }

        fun goToNavigation(
            activity: Activity,
            cityId: Int,
            cityCode: String,
            latitude: Double,
            longitude: Double,
            name: String
        ) {
            // The start coordinates are left at the interface defaults of 0.0, so only the
            // destination is passed: latitude and longitude become the end point.
            WebComponentServiceManager.appComponentService.goToNavigation(activity, cityId, cityCode, endLatitude = latitude, endLongitude = longitude, endName = name)
        }

        fun stopLocation() {
            WebComponentServiceManager.appComponentService.stopLocation()
        }

        fun goToLogin(context: Context) {
            WebComponentServiceManager.appComponentService.goToLogin(context)
        }

        fun openCustomService(activity: Activity) {
            WebComponentServiceManager.appComponentService.openCustomService(activity)
        }

        fun statistics(id: String, map: HashMap<String, String>) {
            WebComponentServiceManager.uMengComponentService.statistics(id, map)
        }

        fun getServerUrl(): String {
            return WebComponentServiceManager.appComponentService.serverUrl
        }

        fun jumpAnyWhere(context:Context,data:String){
            WebComponentServiceManager.adventureComponentService.judgeAnyWhere(context,data)
        }

        fun goToPayOrder(currentActivity: BaseActivity, compositeSubscription: CompositeDisposable, orderNum: String) {
            WebComponentServiceManager.appComponentService.goToPayOrder(currentActivity, compositeSubscription, orderNum)
        }
    }
}
