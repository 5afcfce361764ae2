/*
 * Locates the device once and works out whether the user is outside the selected city, reporting
 * each outcome to OnNextListener. getCurrentCity restarts location so that only the first fix is
 * delivered. deal checks that fix with CityManager. On the first check in the process, when the
 * fix lies elsewhere, it looks up the city code on the server and offers SwitchCityTipsDialog,
 * which leads to SelectCityActivity. A location error, a denied permission, a fix needing no
 * dialog and a cancelled dialog each end in judgeNeedShowGuideTask.
 */
package com.syvovan.palmmetro.module.main.helper

import android.app.Activity
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.main.menu.SwitchCityTipsDialog
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetCityinfoBycodeRequest
import com.syvovan.palmmetro.service.metro.response.CityinfoBycodeBean
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.SimpleLocationListener
import io.reactivex.disposables.CompositeDisposable

class JudgeCurrentCityHelper(val activity: Activity,
                             val metroFragment: Fragment,
                             val mCompositeDisposable: CompositeDisposable,
                             private val onNextListener: OnNextListener) {

    companion object {
        /**
         * Kept in the companion, so the switch question is asked at most once per process even
         * when helpers are recreated.
         */
        private var isNeedToJudgeIsCurrentCity: Boolean = true

    }

    private val locationUtils: LocationController by lazy {
        LocationUtils().setIsNeedLocationDetailInfoInForeign(true).locationController
    }


    fun getCurrentCity() {
        // Stops any running session first so the listener and first-fix setting below apply to a
        // fresh start.
        locationUtils.stopLocation()
        //定位
        locationUtils.setLocationListener(onCurrentCityLocationListener)
        locationUtils.setIsOnlyNotifyFirst(true)
        locationUtils.startLocation(true)
    }

    /**
     * Lazy, so the same listener object is reused across repeated getCurrentCity calls.
     */
    private val onCurrentCityLocationListener by lazy {

        object : SimpleLocationListener(activity, locationUtils) {
            override fun onLocationChanged(locationInfo: LocationResult) {
                super.onLocationChanged(locationInfo)
                deal(locationInfo)
            }

            override fun onLocationError(locationInfo: LocationError) {
                super.onLocationError(locationInfo)
                // Errors are passed on, and the guide-task check still runs afterward.
                onNextListener.locationError(locationInfo)
                onNextListener.judgeNeedShowGuideTask()
            }

            override fun onPermissionDeny() {
                super.onPermissionDeny()
                onNextListener.judgeNeedShowGuideTask()
            }

            override fun locationFinish() {
                super.locationFinish()
                onNextListener.locationFinish()
            }
        }
    }


    /**
     * Stops location so the listener receives no further fixes or callbacks.
     */
    fun destroy() {
        locationUtils.stopLocation()

    }

    private fun deal(locationInfo: LocationResult) {
        // Computed on every fix, whatever the once-per-process flag says.
        var judgeIsInLocationCity = CityManager.judgeIsInLocationCity(locationInfo)
        if (isNeedToJudgeIsCurrentCity) {
            // Cleared before the dialog decision, so later fixes skip straight to the guide-task
            // check.
            isNeedToJudgeIsCurrentCity = false
            if (!judgeIsInLocationCity) {
                judgeNeedShowSwitchCityDialog(locationInfo.cityId, locationInfo.cityCode, locationInfo.city)
            } else {
                onNextListener.judgeNeedShowGuideTask()
            }
        } else {
            onNextListener.judgeNeedShowGuideTask()
        }
        // Moving to a nearby station happens only inside the selected city, on every fix.
        if (judgeIsInLocationCity) {
            onNextListener.moveToNearStation(locationInfo.latitude, locationInfo.longitude)
        }
        // Always reported last, after the dialog or guide-task check has been started.
        onNextListener.confirmIsCurrentCity(judgeIsInLocationCity, locationInfo)
    }





    private fun judgeNeedShowSwitchCityDialog(cityId: Int, cityCode: String, cityName: String) {
        if (!TextUtils.isEmpty(cityCode)) {
            var cityCodeNew = cityCode
            // The lookup and the dialog both receive the replaced code "020" instead of "0757".
            if (cityCodeNew == "0757") {
                cityCodeNew = "020"
            }
            MetroServiceImpl().getCityinfoBycode(mCompositeDisposable, GetCityinfoBycodeRequest(cityCodeNew), object : MovieBeanObserver<CityinfoBycodeBean>() {
                override fun toastBizError(response: MovieBaseResponse<CityinfoBycodeBean>?) {
                    // 无需做提示
                }

                override fun onBusinessSuccess(response: MovieBaseResponse<CityinfoBycodeBean>, bean: CityinfoBycodeBean) {
                    super.onBusinessSuccess(response, bean)
                    // The dialog appears only when the server returns a city for the code. Results
                    // routed to onAllNotBusinessCondition go to the guide check, and a network
                    // error does neither.
                    showSwitchCityDialog(cityId, cityCodeNew, cityName)
                }

                override fun onAllNotBusinessCondition() {
                    super.onAllNotBusinessCondition()
                    onNextListener.judgeNeedShowGuideTask()
                }

                override fun onNetError(e: Throwable?) {
                }

            })
        } else {
            // With no code, the location's cityId is used instead; 0 yields no dialog and moves on
            // to the guide check.
            if (cityId == 0) {
                onNextListener.judgeNeedShowGuideTask()

            } else {
                showSwitchCityDialog(cityId, cityCode, cityName)
            }
        }

    }

    private fun showSwitchCityDialog(cityId: Int, cityCode: String, cityName: String) {
        SwitchCityTipsDialog(activity, cityCode, cityName, object : SwitchCityTipsDialog.OnSwitchTipsListener {
            override fun goToSwitchCity(cityCode: String) {
                // Switches by code when one was passed to the dialog, otherwise by the cityId
                // captured from showSwitchCityDialog.
                if (!TextUtils.isEmpty(cityCode)){
                    SelectCityActivity.startActivity(activity, 1, cityCode, -1, metroFragment)
                }else{
                    SelectCityActivity.startActivity(activity, 1, cityId, -1, metroFragment)
                }
            }

            override fun cancelSwitch() {
                onNextListener.judgeNeedShowGuideTask()
            }

        }).show()
    }

    /**
     * Callbacks through which the host learns the location outcome and when to go on to the
     * guide-task check.
     */
    interface OnNextListener {

        fun confirmIsCurrentCity(isCurrentCity: Boolean, locationInfo: LocationResult)
        fun judgeNeedShowGuideTask()

        fun locationError(locationInfo: LocationError)
        fun locationFinish()
        fun moveToNearStation(latitude: Double, longitude: Double)
    }


}
