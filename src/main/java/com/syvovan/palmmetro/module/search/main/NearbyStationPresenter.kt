/*
 * Locates the user and loads metro stations near that position for the nearby-station view.
 * Calling getNearbyStation() with no argument registers this presenter as the location listener
 * and starts locating. The position arrives in onLocationChanged, which queries the server only
 * when CityManager judges it to be in the current city. Server results are enriched from the local
 * station table before they reach the view, and every failure path ends in view.updateError. The
 * location controller is created lazily and stopped in onDestroy.
 */
package com.syvovan.palmmetro.module.search.main

import android.app.Activity
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetNearbystatRequest
import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.OnLocationListener

class NearbyStationPresenter(view: NearbyStationView) : AbstractPresenter<NearbyStationView>(view), OnLocationListener {

    /**
     * Built on first access, so an onDestroy before any locating still creates a controller just
     * to stop it.
     */
    val locationUtils by lazy {
        LocationUtils().setIsNeedLocationDetailInfoInForeign(true).locationController
    }

    fun getNearbyStation(){
        // The listener is registered before starting, so the result reaches onLocationChanged or
        // onLocationError.
        locationUtils.setLocationListener(this);
        locationUtils.startLocation()
    }

    fun getNearbyStation(locationInfo: LocationResult){
        val service = MetroServiceImpl();
        service.getNearbystat(mCompositeDisposable, GetNearbystatRequest(locationInfo.longitude, locationInfo.latitude), object : MovieSimpleBeanObserver<List<MetroNearbyStatInfo>>(this){
            override fun onBusinessSuccess(response: MovieBaseResponse<List<MetroNearbyStatInfo>>, bean: List<MetroNearbyStatInfo>) {
                super.onBusinessSuccess(response, bean)
                // An empty list shows the empty state and skips the view update.
                if (bean.isEmpty()){
                    showLoadingEmpty()
                    return
                }
                // Each server station is replaced by the local record with the same statid for the
                // current city, data time and map; a station with no local match keeps the server
                // data.
                for (info in bean){
                    val stat = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, info.stat.statid)
                    if (stat != null){
                        info.stat = stat
                    }
                }
                view.updateNearbyStation(bean)
            }

            override fun isNeedShowEmptyWhenBizErrorEmpty(): Boolean {
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        locationUtils.stopLocation()
    }

    override fun onLocationChanged(locationInfo: LocationResult) {
        // Any earlier error is cleared first, so a retry that succeeds leaves no stale message.
        view.hideErrorLayout()
        if (CityManager.judgeIsInLocationCity(locationInfo)) {
            getNearbyStation(locationInfo)
        }else{
            view.updateError("您不在当前城市",false)
        }
    }

    override fun onLocationError(locationInfo: LocationError) {

        // The permission check picks between two messages; both pass false for is_go.
        if (LocationUtils.hasLocationPermission(view.currentActivity)) {// 位置服务未开启
            view.updateError("无法获取您的位置，请打开系统定位权限",false);
        } else {
            view.updateError("无法获取您的位置，请重试",false);
        }
    }

    override fun getActivity(): Activity {
        return view.currentActivity
    }

    override fun onPermissionDeny() {
        // Only this error passes true for is_go; the location-failure and wrong-city errors pass
        // false.
        view.updateError("请开启定位权限，点击开启",true)
    }
}
