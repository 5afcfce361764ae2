/*
 * Gets a location fix for a point of interest, then decides on an IO thread what to do with that
 * fix and acts on the main thread. The decision compares the fix with the current city and with
 * the station passed in the view's bundle. A fix in another city shows a toast. A fix near this
 * station, or closest to it, opens navigation to the point. Otherwise the point is broadcast as a
 * route end beside that station. The location controller, the pending observer and a lazily loaded
 * station list are kept between calls.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.app.Activity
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

class POIInfoPresenter(view: POIInfoView) : AbstractPresenter<POIInfoView>(view), OnLocationListener {
  /**
   * Holds the pending decision observer, which is replaced on each fix and kept with the
   * presenter's other subscriptions in mCompositeDisposable.
   */
  private var gotoObserver: DisposableObserver<Int>? = null
  private var locationUtils: LocationController? = null

  override fun onLocationChanged(locationInfo: LocationResult) {
    swithToNavi(locationInfo)
  }

  override fun onLocationError(locationInfo: LocationError) {
    locationUtils?.let { locationUtils!!.stopLocation() }
    ToastUtil.showMessage("定位失败，请重试！")
  }

  override fun getActivity(): Activity {
    return view.currentActivity as Activity
  }

  override fun onPermissionDeny() {
  }

  private fun getPointDistance(longitude: Double, latitude: Double, loc: LatLonPoint): Float {
    return MapUtils.calculateLineDistance(longitude, latitude, loc.longitude, loc.latitude)
  }

  /**
   * Filled from MetroStatDao on first use only, then reused for every later nearest-station lookup
   * in this presenter.
   */
  private val allStations = ArrayList<MetroStat>()
  fun getNearStation(loc: LatLonPoint): MetroStat {
    if (allStations.isEmpty()) {
      allStations.addAll(MetroStatDao().getAllStationDiscount(CityManager.getCityId(), CityManager.getMetroDataTime(), CityManager.getMapId()))
    }
    var minStat = allStations.first()
    allStations.forEach {
      // Because the test is <=, a tie replaces the current best, so of two stations at equal
      // distance the later one in the list is returned.
      if (getPointDistance(it.longitude, it.latitude, loc) <= getPointDistance(minStat.longitude, minStat.latitude, loc)) {
        minStat = it
      }
    }
    return minStat
  }

  fun getMetroStatInfo(): MetroStatInfo {
    return view.bundle.getParcelable<MetroStatInfo>("PARAM_METROSTATINFO")!!
  }

  fun goToAddress() {
    startLocation()
  }

  private fun swithToNavi(locationInfo: LocationResult) {
    // Removing the earlier observer from the composite also disposes it, so a newer fix cancels a
    // decision that has not yet been delivered.
    gotoObserver?.let { mCompositeDisposable.remove(it) }
    gotoObserver = object : DisposableObserver<Int>() {
      override fun onNext(t: Int) {
        // Tracking stops once a decision arrives, so normally one fix leads to one action.
        locationUtils?.let { locationUtils!!.stopLocation() }
        val sPoiItem = (view.bundle.getParcelable<StationPoiItem>("PARAM_STATIONPOIITEM"))
        when (t) {
          0 -> {
            StatisticsManager.eventStationInfoClickSetEndStation()
            val endStationInfo = RoutePlanningPathNavigation()
            endStationInfo.address = sPoiItem.item.title
            endStationInfo.latitude = sPoiItem.item.latLonPoint.latitude
            endStationInfo.longitude = sPoiItem.item.latLonPoint.longitude
            MetroPresenter.sendSetEndStationBoardCast(currentActivity, getMetroStatInfo().stat, endStationInfo)
          }
          1 -> {
            ToastUtil.showMessage("您不在当前城市！")
          }
          else -> {
            //默认打开导航
            NavigationUtil(currentActivity, locationInfo.latitude, locationInfo.longitude,
                    sPoiItem.item.latLonPoint.latitude, sPoiItem.item.latLonPoint.longitude, null).openNavigation()
          }
        }
      }

      override fun onComplete() {
      }

      override fun onError(e: Throwable) {
      }

    }
    //0：设为终点站，1：不在当前城市，2：直接导航
    Observable.create(object : ObservableOnSubscribe<Int> {
      override fun subscribe(e: ObservableEmitter<Int>) {
        // Codes 0, 1 and 2 map to the when branches above. The city check runs first, so a fix in
        // another city never reaches the distance tests.
        if (locationInfo.cityCode != CityManager.getCityCode()) {
          e.onNext(1)
        } else if (getPointDistance(locationInfo.longitude, locationInfo.latitude, LatLonPoint(getMetroStatInfo().stat.latitude, getMetroStatInfo().stat.longitude)) < 1000) {
          e.onNext(2)
        } else {
          val nearStation = getNearStation(LatLonPoint(locationInfo.latitude, locationInfo.longitude))
          // A matching statid means this station is already the closest one, so navigation is
          // opened instead of setting an end station.
          if (nearStation.statid == getMetroStatInfo().stat.statid) {
            e.onNext(2)
          } else {
            e.onNext(0)
          }
        }
        e.onComplete()
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(gotoObserver!!)

    gotoObserver?.let { mCompositeDisposable.add(gotoObserver!!) }

  }

  fun startLocation() {
    locationUtils?.let {
      if (locationUtils != null) {
        locationUtils!!.stopLocation()
      }
    }
    // A new controller is built on every call, after the previous one is stopped, so only one
    // controller reports fixes to this listener.
    locationUtils = LocationUtils()
            .setIsNeedLocationDetailInfoInForeign(true)
            .locationController
    locationUtils?.let { locationUtils!!.setLocationListener(this) }
    locationUtils?.let { locationUtils!!.startLocation(true) }
  }

  override fun onDestroy() {
    super.onDestroy()
    locationUtils?.let { locationUtils!!.stopLocation() }
  }
}
