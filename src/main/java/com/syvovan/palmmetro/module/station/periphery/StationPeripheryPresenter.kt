/*
 * Handles a tap on a place near a station. goToAddress stores the chosen place and starts
 * locating. Each fix that onLocationChanged receives runs a check on an IO thread, and the
 * resulting code is handled on the main thread. Code 1 shows a not-in-this-city toast, and code 2
 * starts NavigationUtil from the fix to the place. Code 0 broadcasts the place as the route end
 * together with the bundled station. The station list used for the nearest-station check is loaded
 * once and then reused.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.app.Activity
import android.os.Parcelable

import com.amap.api.services.core.LatLonPoint
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.module.test.navigation.NavigationUtil
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class StationPeripheryPresenter(view:com.syvovan.palmmetro.module.station.periphery.StationPeripheryView):AbstractPresenter<com.syvovan.palmmetro.module.station.periphery.StationPeripheryView>(view),
    OnLocationListener {

    /**
     * Replaced on each startLocation call, and stopped when a result code arrives or locating
     * fails.
     */
    private var locationUtils: LocationController? = null

    /**
     * Filled on the first getNearStation call from MetroStatDao for the current city id, data time
     * and map id, and never reloaded afterwards.
     */
    private val allStations=arrayListOf<MetroStat>()

    /**
     * Holds only the latest check's observer, so at most one pending result is tracked in
     * mCompositeDisposable.
     */
    private var gotoObserver: DisposableObserver<Int>? = null

    /**
     * Set by goToAddress before locating; onNext ignores every result while this is null.
     */
    private var stationPoiItem:StationPoiItem?=null

    override fun onLocationChanged(locationInfo: LocationResult) {
        // Every fix starts a new check, because locating is only stopped once a code reaches
        // onNext.
        swithToNavi(locationInfo)
    }

    override fun onLocationError(locationInfo: LocationError) {
        // Stops locating, so no further fixes or checks follow a failure.
        locationUtils?.stopLocation()
        ToastUtil.showMessage("定位失败，请重试！")
    }

    override fun onPermissionDeny() {
    }

    override fun getActivity(): Activity {
        return view.currentActivity
    }

    private fun getNearStation(loc: LatLonPoint): MetroStat {
        if(allStations.isEmpty()){
            allStations.addAll(MetroStatDao().getAllStationDiscount(CityManager.getCityId(),CityManager.getMetroDataTime(),CityManager.getMapId()))
        }
        // Requires at least one station: first() throws NoSuchElementException on an empty list.
        var stat:MetroStat = allStations.first()
        allStations.forEach {
            // Because the comparison is <=, a later station at equal distance replaces an earlier
            // one.
            if (getPointDistance(it.longitude,it.latitude,loc)<=getPointDistance(stat.longitude,stat.latitude,loc)){
                stat=it
            }
        }
        return stat
    }

    /**
     * Passes the station's longitude and latitude first, then the location's longitude and
     * latitude.
     */
    private fun getPointDistance(longitude: Double, latitude: Double, loc: LatLonPoint)= MapUtils.calculateLineDistance(longitude,latitude, loc.longitude, loc.latitude)


    fun getMetroStatInfo(): MetroStatInfo {
        return view.bundle.getParcelable<Parcelable>("PARAM_METROSTATINFO") as MetroStatInfo
    }

    fun goToAddress(stationPoiItem: StationPoiItem){
        this.stationPoiItem=stationPoiItem
        startLocation()
    }

    private fun swithToNavi(locationInfo: LocationResult) {
        if (gotoObserver!=null){
            // CompositeDisposable.remove also disposes the old observer, so a result from an
            // earlier fix is dropped.
            mCompositeDisposable.remove(gotoObserver!!)
        }
        gotoObserver=object : DisposableObserver<Int>(){
            override fun onComplete() {
            }

            override fun onNext(t: Int) {
                // Stops locating as soon as any code arrives.
                locationUtils?.stopLocation()
                if (stationPoiItem==null){
                    return
                }
                when(t) {
                    0 -> {
                        StatisticsManager.eventStationInfoClickSetEndStation()
                        val navigation = RoutePlanningPathNavigation()
                        // The route end takes the chosen place's title and coordinates.
                        navigation.address = stationPoiItem!!.item.title
                        navigation.latitude = stationPoiItem!!.item.latLonPoint.latitude
                        navigation.longitude = stationPoiItem!!.item.latLonPoint.longitude

                        MetroPresenter.sendSetEndStationBoardCast(currentActivity, getMetroStatInfo().stat, navigation)
                    }
                    1 -> ToastUtil.showMessage("您不在当前城市！")
                    else -> {

                        NavigationUtil(
                                currentActivity as Activity,
                                locationInfo.latitude, locationInfo.longitude,
                                stationPoiItem!!.item.latLonPoint.latitude,
                                stationPoiItem!!.item.latLonPoint.longitude,
                                null
                        ).openNavigation()
                    }
                }

            }

            override fun onError(e: Throwable) {
            }

        }

        // 1: not in the current city; 2: close to this station, navigate directly; 0: set this station as the route end
        Observable.create(object :ObservableOnSubscribe<Int>{
            override fun subscribe(e: ObservableEmitter<Int>) {
                // The city code of the fix must match CityManager's city code; otherwise the
                // result is code 1.
                if (locationInfo.cityCode!=CityManager.getCityCode()){
                    e.onNext(1)
                }else {
                    // For example, a fix 800 from the bundled station gives code 2. At 1500 it
                    // gives code 2 only if that station is also the nearest one, and code 0
                    // otherwise.
                    if (getPointDistance(locationInfo.longitude, locationInfo.latitude, LatLonPoint(getMetroStatInfo().stat.latitude,
                                    getMetroStatInfo().stat.longitude))<1000){
                        e.onNext(2)
                    }else{
                        // Loads and scans all stations, which is one reason the check runs on
                        // Schedulers.io().
                        if (getNearStation(LatLonPoint(locationInfo.latitude,locationInfo.longitude)).statid==getMetroStatInfo().stat.statid){
                            e.onNext(2)
                        }else{
                            e.onNext(0)
                        }
                    }
                }
                // Exactly one code is emitted before completion.
                e.onComplete()
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(gotoObserver!!)
        // Registers the observer so it is disposed along with the presenter's other subscriptions.
        gotoObserver?.let { mCompositeDisposable.add(it) }
    }

    fun startLocation() {
        // Stops the previous controller so two controllers never report to this listener at once.
        if (locationUtils != null) {
            locationUtils?.stopLocation()
        }
        locationUtils = LocationUtils().setIsNeedLocationDetailInfoInForeign(true).locationController
        locationUtils?.setLocationListener(this)
        locationUtils?.startLocation(true)

    }

}
