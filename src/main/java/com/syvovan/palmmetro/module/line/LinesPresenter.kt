/*
 * Loads the current city's metro lines and finds the station nearest the user. getAllLines reads
 * every line and its stations on an IO thread and passes the list, headed by a city logo entry, to
 * LinesView.updateLines on the main thread. getNearbyStation starts location updates with this
 * presenter as listener. Each fix inside the current city triggers a background nearest-station
 * search whose result lands in nearbyStatInfo. Every query is keyed by CityManager's city id, data
 * time and map id, and onDestroy stops location updates.
 */
package com.syvovan.palmmetro.module.line

import android.app.Activity

import com.amap.api.services.core.LatLonPoint
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class LinesPresenter(view: LinesView) : AbstractPresenter<LinesView>(view), OnLocationListener {

    /**
     * Built on first use; getNearbyStation and onDestroy reach the same controller.
     */
    private val locationUtils by lazy {
        LocationUtils()
                .setIsNeedLocationDetailInfoInForeign(true)
                .locationController
    }

    /**
     * Cache of every station in the city, filled only while empty on the first nearest-station
     * lookup and reused for later fixes.
     */
    private val allStations = mutableListOf<MetroStat>()
    /**
     * Last station found within 5000 m of a fix, set on the main thread; a lookup that finds none
     * leaves the previous value.
     */
    var nearbyStatInfo: MetroStat? = null

    fun getAllLines() {
        val subscriber = object : DisposableObserver<MutableList<LineInfoBean>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: MutableList<LineInfoBean>) {
                view.updateLines(t)
            }
        }

        io.reactivex.Observable.create<MutableList<LineInfoBean>> {

            val list = mutableListOf<LineInfoBean>()
            val allLines = MetroLineDao().getAllLine(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId)
            for (item in allLines) {
                // Stations of this line only; this local shadows the allStations cache field.
                val allStations = MetroStatDao().getAllLineStation(CityManager.cityId, item.lineid, CityManager.metroDataTime, CityManager.mapId)
                list.add(LineInfoBean(Int.MAX_VALUE, item, allStations))
            }

            val logoLine = MetroLine()
            logoLine.lineid = -1
            logoLine.logopic = CityManager.logoPic
            logoLine.linename = "${CityManager.cityName}地铁"
            // Inserted at index 0 so the city logo row, marked by lineid -1 and an empty station
            // list, precedes every real line.
            list.add(0, LineInfoBean(Int.MIN_VALUE, logoLine, mutableListOf()))


            it.onNext(list)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)

        // Kept in the presenter's composite disposable so the subscription can be cancelled
        // together with the others.
        mCompositeDisposable.add(subscriber)
    }

    fun getNearbyStation() {
        // The listener is set before starting so that fixes reach onLocationChanged.
        locationUtils.setLocationListener(this)
        locationUtils.startLocation()
    }

    override fun onLocationChanged(locationInfo: LocationResult) {
        // 判断定位点和当前城市的关系
        if (CityManager.judgeIsInLocationCity(locationInfo)) {
            val subscriber = object : DisposableObserver<MetroStat>() {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: MetroStat) {
                    nearbyStatInfo = t
                }
            }

            // Runs on an IO thread; when no station is in range the observer gets onError, so
            // nearbyStatInfo is not overwritten.
            io.reactivex.Observable.create<MetroStat> {
                val stat = getNearStation(locationInfo.longitude, locationInfo.latitude)
                if (stat != null) {
                    it.onNext(stat)
                } else {
                    it.onError(Exception("not found"))
                }
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)

            mCompositeDisposable.add(subscriber)
        }
    }

    override fun onLocationError(locationInfo: LocationError) {

    }

    override fun onPermissionDeny() {

    }

    override fun getActivity(): Activity {
        return view.currentActivity
    }

    /**
     * Returns the station closest to the given point, with its line ids filled in,
     * or null if it is farther than 5000 m away.
     */
    private fun getNearStation(longitude: Double, latitude: Double): MetroStat? {
        if (allStations.isEmpty()) {
            allStations.addAll(MetroStatDao().getAllStationDiscount(CityManager.cityId,
                    CityManager.metroDataTime, CityManager.mapId))
        }

        val location = LatLonPoint(latitude, longitude)
        // Starts from the first station; the <= test lets later stations win ties, e.g. with
        // distances 800, 300, 300 m the third station is kept.
        var minStat = allStations.first()

        for (item in allStations) {
            if (getPointDistance(item.longitude, item.latitude, location) <= getPointDistance(minStat.longitude, minStat.latitude, location)) {
                minStat = item
            }
        }

        // True when the nearest station is more than 5000 m away, in which case null is returned.
        val lessThanFiveKm = getPointDistance(minStat.longitude, minStat.latitude, location) > 5000
        if (lessThanFiveKm) return null
        // Line ids come from every record the DAO returns for this station id, so a station on
        // several lines gets all of them.
        minStat.lineids = MetroStatDao().findByStatid(CityManager.cityId, CityManager.metroDataTime, minStat.statid, CityManager.mapId).map { it.lineid }
        return minStat
    }


    private fun getPointDistance(longitude: Double, latitude: Double, loc: LatLonPoint): Float {
        // Station coordinates come first, then the fix; LatLonPoint was built with latitude before
        // longitude.
        return MapUtils.calculateLineDistance(longitude, latitude, loc.longitude, loc.latitude)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationUtils.stopLocation()
    }
}
