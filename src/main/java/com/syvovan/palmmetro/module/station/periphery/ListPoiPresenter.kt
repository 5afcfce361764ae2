/*
 * Searches for points of interest of one type within 2000 metres of the station held in the view's
 * bundle, and hands each batch to the view. The blocking search runs on an IO thread, and the
 * results are delivered on the main thread. Each found POI is wrapped in a StationPoiItem together
 * with the station exit nearest to it and a readable distance, both computed by
 * getMinDistanceString. Results pile up in listPOIS, which getPOIS exposes. The observer is
 * registered in mCompositeDisposable, so the presenter's disposable handling covers the request.
 */
package com.syvovan.palmmetro.module.station.periphery

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.util.MapUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ListPoiPresenter(view: ListPoiView) : AbstractPresenter<ListPoiView>(view) {

    /**
     * Grows with every successful request and is never cleared here, so a second requestPOIS call
     * appends its page after the first.
     */
    private val listPOIS = ArrayList<StationPoiItem>()

    /**
     * Returns the backing list itself rather than a copy, so callers see later additions.
     */
    fun getPOIS(): List<StationPoiItem> {
        return listPOIS
    }

    /**
     * 请求周边
     */
    fun requestPOIS() {
        val observer = object : DisposableObserver<List<StationPoiItem>>() {
            override fun onComplete() {
            }

            // The batch is stored before the view is told, so getPOIS already includes it when
            // updatePOIS runs.
            override fun onNext(t: List<StationPoiItem>) {
                listPOIS.addAll(t)
                view.updatePOIS(t)
            }

            override fun onError(e: Throwable) {
                view.errorPOIS()
            }
        }
        // Observable.create wraps the synchronous searchPOI call so that subscribeOn can move it
        // off the main thread.
        Observable.create(object : ObservableOnSubscribe<List<StationPoiItem>> {
            override fun subscribe(it: ObservableEmitter<List<StationPoiItem>>) {
                try {
                    val result = ArrayList<StationPoiItem>()
                    // The keyword is empty, so the search is narrowed only by this type string and
                    // the current city code.
                    val POIType = view.bundle.getString("PAPARM_POI")
                    // 搜索POI的关键字
                    val query = PoiSearch.Query("", POIType, CityManager.getCityCode())
                    // 设置每页最多返回多少条poiitem
                    query.pageSize = 10
                    val poiSearch = PoiSearch(currentActivity, query)
                    // Read once into a local because the property getter parses the bundle again
                    // on every access.
                    val metroStatInfo = this@ListPoiPresenter.metroStatInfo
                    val latLonPoint = LatLonPoint(metroStatInfo.getStat().getLatitude()
                            , metroStatInfo.getStat().getLongitude())

                    // Limits the search to a circle of radius 2000 metres centred on the station's
                    // coordinates.
                    poiSearch.setBound(PoiSearch.SearchBound(latLonPoint, 2000))
                    // Only the first page is fetched, so at most pageSize (10) items come back.
                    val poiResult = poiSearch.searchPOI()
                    for (item in poiResult.pois) {
                        val stationPOI = StationPoiItem()
                        stationPOI.item = item
                        // The first element of the pair is the exit name and the second is the
                        // formatted distance; both are empty strings when no exit has usable
                        // coordinates.
                        val minDistanceString = getMinDistanceString(metroStatInfo, item)
                        stationPOI.minStation = minDistanceString.first
                        stationPOI.minDistance = minDistanceString.second
                        result.add(stationPOI)
                    }
                    it.onNext(result)
                } catch (e: Throwable) {
                    // An error is forwarded only while the subscriber is still attached.
                    if (!it.isDisposed) {
                        it.onError(e)
                    }
                }
                it.onComplete()
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * 获取到最小距离的出口
     */
    fun getMinDistanceString(statInfo: MetroStatInfo, item: PoiItem): Pair<String, String> {
        // Measures the distance from every exit with usable coordinates to the POI, sorts the
        // distances ascending and returns the nearest exit's name with its distance formatted by
        // MapUtils. For example, exits A at 350.6 and B at 120.2 sort as B, A, so the result is
        // B's name with getFriendlyLength(120).
        if (statInfo.exits != null && !statInfo.exits.isEmpty()) {
            val exits = ArrayList<MetroExitsDistance>()
            statInfo.exits.forEach {
                // An exit whose latitude equals its longitude, for instance both 0, is left out of
                // the comparison.
                if (it.latitude != it.longitude) {
                    val distance = MetroExitsDistance()
                    distance.exit = it
                    distance.distance = MapUtils.calculateLineDistance(it.longitude, it.latitude
                            , item.latLonPoint.longitude, item.latLonPoint.latitude)
                    exits.add(distance)
                }
            }
            // Every exit was filtered out, so no exit name or distance can be given.
            if (exits.isEmpty()) {
                return Pair("", "")
            }
            if (exits.size > 1) {
                exits.sortBy { it.distance }
            }

            val min = exits.first()
            val exitName = min.exit.exitname
            // toInt truncates, so 120.9 is formatted as 120.
            val distanceString = MapUtils.getFriendlyLength(min.distance.toInt())
            return Pair(exitName, distanceString)
        } else {
            // In this branch exits is null or empty, so getOrNull(0) yields null and both strings
            // come out empty.
            val exitName = statInfo.exits?.getOrNull(0)?.exitname ?: ""
            val distanceString = ""
            return Pair(exitName, distanceString)
        }
    }

    /**
     * A fresh getParcelable on each access, with no null check on the result.
     */
    val metroStatInfo: MetroStatInfo
        get() = (view as ListPoiView).bundle.getParcelable<MetroStatInfo>("PARAM_METROSTATINFO")
}
