/*
 * Loads the current city's favorite stations from the DAOs on an IO thread, turns them into
 * display rows (optional section header rows plus station rows), and hands the list to the view on
 * the main thread. Location callbacks store or clear `location` and then reload, so each fix,
 * error or permission denial redraws the list with or without distances. Adding or deleting a
 * favorite writes through `MetroFavoriteDao` and then reloads the same way. `onDestroy` runs the
 * base teardown first and then stops the location controller.
 */
package com.syvovan.palmmetro.module.favorite.station

import android.app.Activity

import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroFavorite
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.favorite.FavoriteTipsDialog
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FavoriteStationPresenter(view: FavoriteStationView) : AbstractPresenter<FavoriteStationView>(view), OnLocationListener {
    /**
     * Read inside the observer's `onNext`, so the value at delivery time decides whether distances
     * are filled in. Null means no distances are set.
     */
    private var location: LocationResult? = null
    private var locationUtils: LocationController? = null

    override fun onLocationChanged(locationInfo: LocationResult) {
        location = locationInfo
        getFavoriteStation()
    }

    override fun onLocationError(locationInfo: LocationError) {
        // Cleared on error so a stale fix is not used for distances.
        location = null
        getFavoriteStation()
    }

    override fun getActivity(): Activity = view.currentActivity

    override fun onPermissionDeny() {
        getFavoriteStation()
    }


    // 获取收藏站点
    fun getFavoriteStation() {
        val o = object : DisposableObserver<List<MetroStatDistanceBean>>() {
            override fun onNext(t: List<MetroStatDistanceBean>) {
                val list = ArrayList<MetroStatDistanceBean>()
                for (bean in t) {
                    // Only station rows (type 0) get a distance. Header rows are built with type 1
                    // below. With no location, `distance` keeps whatever the bean was constructed
                    // with.
                    if (location != null && bean.type == 0) {
                        // Longitude is passed before latitude for both points.
                        bean.distance = MapUtils.calculateLineDistance(location?.longitude!!,
                                location?.latitude!!, bean.longitude, bean.latitude).toDouble()
                    }
                    list.add(bean)
                }

                view.updateSations(list)
            }

            override fun onComplete() {}

            override fun onError(e: Throwable) {

            }
        }
        // Builds the rows: first the favorites from the query passed `true`, then those from the
        // plain query, each resolved to a `MetroStat` for the current city, data time and map.
        Observable.create(ObservableOnSubscribe<List<MetroStatDistanceBean>> { emitter ->
            val favList = MetroFavoriteDao().findAllByCity(CityManager.cityId, 0, true)
            val list = MetroFavoriteDao().findAllByCity(CityManager.cityId, 0)
            val result = ArrayList<MetroStatDistanceBean>()
            // The first header is only added when this query returned something. It stays even if
            // every station lookup below returns null.
            if (!favList.isEmpty()) {
                val title = MetroStatDistanceBean()
                title.type = 1
                title.tilte = "常用收藏"
                result.add(title)
                for (item in favList) {
                    val stat = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, item.statid)
                    // Favorites whose station is not found in the current map data are silently
                    // dropped.
                    if (stat != null) {
                        val bean = MetroStatDistanceBean(stat)
                        bean.isComused = true
                        result.add(bean)
                    }
                }


            }

            if (!list.isEmpty()) {
                val title = MetroStatDistanceBean()
                title.type = 1
                title.tilte = "其它收藏"
                // The second header only appears when the first section exists. For example, with
                // 0 and 3 favorites the result is 3 station rows and no headers.
                if (!favList.isEmpty()) {
                    result.add(title)
                }
                for (item in list) {
                    val stat = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, item.statid)
                    if (stat != null) {
                        val bean = MetroStatDistanceBean(stat)
                        result.add(bean)
                    }
                }


            }

            emitter.onNext(result)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o)
        // The observer is tracked with the presenter's other subscriptions in
        // `mCompositeDisposable`.
        mCompositeDisposable.add(o)
    }


    fun addSationFav() {
        val context = view.currentActivity
        FavoriteTipsDialog(context!!).show()
    }

    /**
     * Results come back through `onLocationChanged`, `onLocationError` or `onPermissionDeny`, and
     * each of these reloads the list.
     */
    fun getLocation() {
        locationUtils = LocationUtils().locationController
        locationUtils?.setLocationListener(this)
        locationUtils?.startLocation()
    }

    fun delteFavoriteSation(stat: MetroStat) {

        // Deletes by city and station id, then reloads so the view reflects it.
        MetroFavoriteDao().delete(CityManager.cityId, stat.statid)
        getFavoriteStation()

    }

    override fun onDestroy() {
        super.onDestroy()
        locationUtils?.stopLocation()
    }


    fun addSationFavorite(parcelableExtra: MetroStat?) {

        // A null station is ignored, and nothing is saved or reloaded.
        if (parcelableExtra == null) return
        val fav = MetroFavorite()
        // Saved as type 0 with the current time, then the list is reloaded.
        fav.type = 0
        fav.statid = parcelableExtra.statid
        fav.cityid = CityManager.cityId
        fav.date = System.currentTimeMillis()
        MetroFavoriteDao().save(fav)
        getFavoriteStation()
    }

}
