/*
 * Runs a metro station search screen: it merges station-name matches from the local database with
 * place suggestions that are mapped to their nearest station, and it also manages the per-city
 * search history. After init, location updates set locationInfo, which is used to add "distance
 * from me" values to place results. search picks a source: Amap input tips in China, or the
 * server's geo-place lookup elsewhere. Both sources hand their beans to searchLocalStation, which
 * builds the grouped list for the view. Every asynchronous job runs its database or network work
 * on the io scheduler, delivers on the main thread, and is added to mCompositeDisposable.
 */
package com.syvovan.palmmetro.module.search.station

import android.app.Activity
import android.text.TextUtils

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.syvovan.commonmodel.dao.metro.MetroSearchHistoryDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroSearchHistory
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetGeoPlaceRequest
import com.syvovan.palmmetro.service.metro.response.GeoResult
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.Date

public class SearchStaionPresenter(view: SearchStaionView) : AbstractPresenter<SearchStaionView>(view), OnLocationListener {
    /**
     * Cache of every station for the current city, data time and map, filled on the first
     * getNearStation call and scanned linearly after that.
     */
    private val allStations = mutableListOf<MetroStat>()
    var locationUtils: LocationController? = null
    /**
     * Latest fix from the location listener; it stays null until the first callback, and while it
     * is null place results get no currentDistance.
     */
    private var locationInfo: LocationResult? = null
    /**
     * The three search observers are kept in fields so the next search can remove them from the
     * composite before starting new work.
     */
    private var searchAmapObserver: DisposableObserver<List<SearchStationBean>>? = null
    private var sarchServerObserver: MovieBeanObserver<List<GeoResult>>? = null
    private var searchLocalStationObserver: DisposableObserver<List<SearchStationBean>>? = null

    override fun getActivity(): Activity {
        return view!!.getCurrentActivity()
    }

    fun init() {
        // Registering the listener before startLocation means the first fix is not missed by this
        // presenter.
        locationUtils = LocationUtils().locationController
        locationUtils?.setLocationListener(this)
        locationUtils?.startLocation()
    }

    override fun onLocationChanged(locationInfo: LocationResult) {
        this.locationInfo = locationInfo
    }

    override fun onPermissionDeny() {

    }

    override fun onDestroy() {
        super.onDestroy()
        locationUtils?.stopLocation()
    }

    /**
     * Needs at least one station: if the cache is still empty after loading, first() throws.
     * Because the comparison is <=, a tie goes to the later station. For example, with A at 300 m,
     * B at 120 m and C at 120 m, the result is C.
     */
    fun getNearStation(loc: LatLonPoint): MetroStat {
        if (allStations.isEmpty()){
            allStations.addAll(MetroStatDao().getAllStationDiscount(CityManager.cityId,CityManager.metroDataTime, CityManager.mapId,))
        }
        var result = allStations.first()
        allStations.forEach {
            // Both distances are computed again on every step instead of keeping the best
            // distance, so each comparison makes two MapUtils calls.
            if (getPointDistance(it.longitude,it.latitude,loc)<=getPointDistance(result.longitude,result.latitude,loc)){
                result = it
            }
        }
        return result
    }

    /**
     * Arguments go in longitude-then-latitude order for both points, which matches how the callers
     * pass station and tip coordinates.
     */
    private fun getPointDistance(longitude: Double, latitude: Double, loc: LatLonPoint): Float {
        return MapUtils.calculateLineDistance(longitude,latitude,loc.longitude,loc.latitude)
    }


    /**
     * 用户获取搜索历史
     */
    fun getHistorySearch() {
        // An error clears the history list in the view instead of leaving stale entries on screen.
        val observer = object : DisposableObserver<List<SearchStationBean>>() {
            override fun onNext(t: List<SearchStationBean>) {
                view!!.updateSearchHistory(t)
            }

            override fun onError(e: Throwable) {
                val stationBeans = mutableListOf<SearchStationBean>()
                view.updateSearchHistory(stationBeans)
            }

            override fun onComplete() {

            }

        }

        // History rows store only station ids, so each one is resolved against the current city,
        // data time and map. Rows whose station no longer exists are dropped silently.
        Observable.create<List<SearchStationBean>> { emit ->
            val list = MetroSearchHistoryDao().findByCityId(CityManager.cityId)
            if (list.isEmpty()) {
                emit.onNext(listOf())
            } else {
                val stationList = mutableListOf<SearchStationBean>()
                list.forEach { history ->
                    val stat = MetroStatDao().findFirstByStatid(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, history.statid)
                    if (stat != null) {
                        stationList.add(SearchStationBean(stat, null, SearchStationBean.TYPE_LOCAL_STATION))
                    }
                }
                // A clear-history row is appended only when at least one station resolved, so an
                // empty history shows no clear button.
                if (stationList.isNotEmpty()) {
                    stationList.add(SearchStationBean(SearchStationBean.TYPE_CLEAR))
                }
                emit.onNext(stationList)
            }
            emit.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        mCompositeDisposable.add(observer)
    }

    fun searchStation(value: String) {
        search(value)
    }


    /**
     * 设置选择的站点
     */
    private fun saveHistory(metroStat: MetroStat) {
        // One row per click, stamped with the current time. This method does not deduplicate
        // repeated stations.
        MetroSearchHistoryDao().save(MetroSearchHistory(CityManager.cityId, metroStat.statid, Date()))
    }

    /**
     * Joins the statid values with the connector and no trailing separator. For example, ids 3, 7,
     * 9 with "," give "3,7,9", an empty list gives an empty string, and null also returns an empty
     * string.
     */
    private fun splitJointList(connector: String, list: List<MetroSearchHistory>?): String {
        if (list == null) return ""
        val builder = StringBuilder()
        for (i in list.indices) {
            if (i == list.size - 1) {
                builder.append(list[i].statid)
            } else {
                builder.append(list[i].statid).append(connector)
            }
        }
        return builder.toString()
    }


    fun onSationClick(metroStat: MetroStat) {
        saveHistory(metroStat)
    }

    fun onClearHistoryClick() {
        // onNext runs whatever Boolean the DAO returned, so the history is reloaded and the
        // success toast is shown even when the delete reports false. Only a thrown exception
        // reaches onError.
        val observer = object : DisposableObserver<Boolean>() {
            override fun onNext(t: Boolean) {
                getHistorySearch()
                ToastUtil.showMessage("已清除")
            }

            override fun onError(e: Throwable) {
                ToastUtil.showMessage("清除失败!")
            }

            override fun onComplete() {

            }

        }
        Observable.create<Boolean> { emit ->
            emit.onNext(MetroSearchHistoryDao().deleteAllByCityid(CityManager.cityId))
            emit.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        mCompositeDisposable.add(observer)
    }


    fun search(value: String) {
        // CompositeDisposable.remove also disposes the removed observer, so results from an
        // earlier, still-running search never reach the view after a new query starts.
        if (searchAmapObserver != null) mCompositeDisposable.remove(searchAmapObserver!!)
        if (sarchServerObserver != null) mCompositeDisposable.remove(sarchServerObserver!!)
        if (searchLocalStationObserver != null) mCompositeDisposable.remove(searchLocalStationObserver!!)
        // Chinese cities use the Amap input-tip service, and all other cities use the server
        // geo-place request. Both paths end in searchLocalStation.
        if (CityManager.judgeIsChina()) {
            searchChina(value)
        } else {
            searchOverSea(value)
        }
    }


    fun searchChina(value: String) {
        searchAmapObserver = object : DisposableObserver<List<SearchStationBean>>() {
            override fun onNext(t: List<SearchStationBean>) {
                searchLocalStation(value, t)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

        }

        // requestInputtips is a blocking network call, which is why it runs inside this
        // io-scheduled create block.
        Observable.create<List<SearchStationBean>> { emit ->
            val list = mutableListOf<SearchStationBean>()
            // Any exception, including one from getNearStation on an empty station table, is
            // swallowed. In that case the beans built so far, possibly none, are still emitted, so
            // the local search always runs.
            try {
                // Without a map city code no tips are requested, and only local station matches
                // appear.
                if (!TextUtils.isEmpty(CityManager.mapCityCodeStr)) {

                    val inputQuery = InputtipsQuery(value, CityManager.mapCityCodeStr)
                    inputQuery.setCityLimit(true)//限制在当前城市
                    val inputTips = Inputtips(view.getCurrentActivity(),inputQuery)
                    val resultTip = inputTips.requestInputtips()
                    //进行过滤
                    val rputTipListTemp = MapUtils.filterTip(resultTip)
                    if (rputTipListTemp != null && rputTipListTemp.isNotEmpty()) {
                        rputTipListTemp.forEach {
                            //从站点中找距离最近的
                            val stat = getNearStation(it.point)
                            val bean = SearchStationBean(stat, it, SearchStationBean.TYPE_TIP_STATION)
                            // currentDistance is the distance from the device to the tip.
                            // statDistance, below, is the distance from the tip to its nearest
                            // station.
                            if (locationInfo != null) {
                                val distance = MapUtils.calculateLineDistance(
                                        it.point.longitude, it.point.latitude,
                                        locationInfo?.longitude ?: 0.0, locationInfo?.latitude ?: 0.0)
                                bean.currentDistance = distance
                            }
                            //与最近站点的距离
                            bean.statDistance = MapUtils.calculateLineDistance(
                                    it.point.longitude, it.point.latitude,
                                    stat.longitude, stat.latitude)
                            bean.tip = it
                            bean.stat = stat
                            list.add(bean)
                        }
                    }
                }
            } catch (e: Exception) {

            }


            emit.onNext(list)
            emit.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).apply {
            if (searchAmapObserver!=null){
                subscribe(searchAmapObserver!!)
                mCompositeDisposable.add(searchAmapObserver!!)
            }
        }


    }

    fun searchOverSea(value: String) {
        val geoPlaceRequest = GetGeoPlaceRequest(value)
        sarchServerObserver = object : MovieBeanObserver<List<GeoResult>>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<List<GeoResult>>, bean: List<GeoResult>) {
                super.onBusinessSuccess(response, bean)
                val list = mutableListOf<SearchStationBean>()
                bean.forEach {
                    // Each server result is turned into an Amap Tip so both search paths produce
                    // the same bean shape. LatLonPoint takes latitude first, the opposite of the
                    // calculateLineDistance argument order.
                    val tip = Tip()
                    tip.name = it.pname
                    tip.district = it.address
                    tip.postion = LatLonPoint(it.latitude, it.longitude)
                    //从站点中找距离最近的
                    val stat = getNearStation(tip.point)
                    val bean = SearchStationBean(stat, tip, SearchStationBean.TYPE_TIP_STATION)
                    if (locationInfo != null) {
                        val distance = MapUtils.calculateLineDistance(
                                it.longitude, it.latitude,
                                locationInfo?.longitude ?: 0.0, locationInfo?.latitude ?: 0.0)
                        bean.currentDistance = distance
                    }
                    //与最近站点的距离
                    bean.statDistance = MapUtils.calculateLineDistance(
                            it.longitude,it.latitude,
                            stat.longitude, stat.latitude)
                    bean.tip = tip
                    bean.stat = stat
                    list.add(bean)
                }
                // On success the place beans are merged with local matches. Each failure or empty
                // callback below passes an empty list, so local station matches are still shown.
                searchLocalStation(value, list)
            }

            override fun onNetError(e: Throwable?) {
                super.onNetError(e)
                searchLocalStation(value, listOf())

            }

            override fun onBizError(response: MovieBaseResponse<List<GeoResult>>?) {
                super.onBizError(response)
                searchLocalStation(value, listOf())

            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<List<GeoResult>>) {
                super.onBusinessSuccessEmptyResult(response)
                searchLocalStation(value, listOf())

            }

        }
        val service = MetroServiceImpl()
        if (sarchServerObserver!=null){
            // The service gets the composite as well as the observer. Adding the observer here
            // also keeps it removable by the next search call.
            service.geoPlaceFromForeign(mCompositeDisposable, geoPlaceRequest, sarchServerObserver!!)
            mCompositeDisposable.add(sarchServerObserver!!)
        }


    }


    fun searchLocalStation(value: String, resultNetwork: List<SearchStationBean>) {

        searchLocalStationObserver = object : DisposableObserver<List<SearchStationBean>>() {
            override fun onNext(t: List<SearchStationBean>) {
                view!!.updateSearchSation(t)
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
            }

        }
        // The local station-name query runs on io using the current city, data time and map.
        Observable.create<List<SearchStationBean>> { emit ->
            val list = mutableListOf<SearchStationBean>()
            MetroStatDao().searchStation(CityManager.cityId, CityManager.metroDataTime, CityManager.mapId, value).forEach { stat ->
                list.add(SearchStationBean(stat, null, SearchStationBean.TYPE_LOCAL_STATION))
            }
            val listRs = mutableListOf<SearchStationBean>()

            // Each non-empty section starts with a TYPE_GROUP header, and its last row gets
            // isIslast. For example, two local matches and no places give [header, s1, s2 (last)].
            if (list.isNotEmpty()) {
                listRs.add(SearchStationBean(SearchStationBean.TYPE_GROUP, "站点"))
                listRs.addAll(list)
                listRs.last().isIslast = true
            }

            if (resultNetwork.isNotEmpty()) {
                listRs.add(SearchStationBean(SearchStationBean.TYPE_GROUP, "通过搜索地点查找最近的站点"))
                listRs.addAll(resultNetwork)
                listRs.last().isIslast = true
            }

            // When both sections are empty, a single TYPE_EMPTY row carries a message that
            // includes the query text.
            if (listRs.isEmpty()) {
                val bean = SearchStationBean()
                bean.type = SearchStationBean.TYPE_EMPTY
                bean.groupName = "查找不到关于“$value”的相关数据"
                listRs.add(bean)
            }
            emit.onNext(listRs)
            emit.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).apply {
            if (searchLocalStationObserver!=null){
                // safeSubscribe wraps the observer in RxJava's safe wrapper, which enforces the
                // observer contract around its callbacks.
                safeSubscribe(searchLocalStationObserver!!)
                mCompositeDisposable.add(searchLocalStationObserver!!)
            }

        }


    }


    /**
     * tip选择站点
     */
    fun getNearStationByTip(searchStationBean: SearchStationBean) {
        // Builds a two-row list for the chosen place: a TYPE_GROUP_DISTANCE header that copies the
        // tip, station and both distances, followed by a TYPE_LOCAL_STATION row for that station.
        // It is sent to the view synchronously, with no background work.
        val listRs = mutableListOf<SearchStationBean>()
        val bean = SearchStationBean()
        bean.type = SearchStationBean.TYPE_GROUP_DISTANCE
        bean.tip = searchStationBean.tip
        bean.stat = searchStationBean.stat
        bean.currentDistance = searchStationBean.currentDistance
        bean.statDistance = searchStationBean.statDistance
        listRs.add(bean)
        val beanSub = SearchStationBean()
        beanSub.tip = searchStationBean.tip
        beanSub.stat = searchStationBean.stat
        beanSub.type = SearchStationBean.TYPE_LOCAL_STATION
        listRs.add(beanSub)
        view.updateSelectNearAddress(listRs)
    }

    /**
     * Location errors leave locationInfo unchanged, so later results use the last fix or get no
     * currentDistance.
     */
    override fun onLocationError(locationInfo: LocationError) {
    }

}
