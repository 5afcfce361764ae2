/*
 * Drives a route-planning screen. It asks the metro service for a route between two stations and
 * keeps the response. It then redraws the view's map line, header, step list and late warning from
 * the plan whose ptype equals routeType. Each query also starts a one-shot location fix, marks the
 * result as a favorite or not from the local database, and, on success, stores the query per app
 * version and city. Later actions (favorite toggle, sharing, external navigation, error report,
 * long screenshot) read mRoutePlanning and the last stations. Subscriptions go into
 * mCompositeDisposable, and viewHolderCache holds item holders only during a screenshot.
 */
package com.syvovan.palmmetro.module.test

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.commonmodel.model.MetroFavorite
import com.syvovan.commonmodel.model.MetroFavoriteRouteColor
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.test.bean.LastRoutePlanning
import com.syvovan.palmmetro.module.test.navigation.NavigationFinishTip
import com.syvovan.palmmetro.module.test.navigation.NavigationUtil
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.FirstMetroExit
import com.syvovan.palmmetro.service.metro.request.GetRoutePlanningRequest
import com.syvovan.palmmetro.service.metro.request.RoutePlanningPoi
import com.syvovan.palmmetro.service.metro.response.MetroExit
import com.syvovan.palmmetro.service.metro.response.RoutePlanning
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.share.ShareDialog
import com.syvovan.palmmetro.share.ShareRouteBean
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.palmmetro.widget.metro.Point
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.SystemIntentUtils
import com.seldarel.commonlib.utils.erweima.ZXingUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RoutePlanningPresenter(view: RoutePlanningView) : AbstractPresenter<RoutePlanningView>(view) {
    /**
     * Created on first use in startLocation. The same controller is reused for every query, and
     * its listener is set again each time.
     */
    private val locationUtils by lazy {
        LocationUtils().locationController
    }

    /**
     * Only the latest route request is kept here, so cancelLastRoutePlanning can dispose it before
     * a new query replaces it.
     */
    private var showRoutePlanningObserver: MovieBeanObserver<RoutePlanning>? = null

    /**
     * Null until the first successful response. setLineInfo writes bexits into this object, and
     * goToNavigation later reads that exit.
     */
    private var mRoutePlanning: RoutePlanning? = null

    /**
     * Written asynchronously by onLocationChanged and copied into a response only when the
     * response succeeds. A fix that arrives after the response is first used by the next query.
     */
    private var lastLocationInfo: LocationResult? = null

    /**
     * Kept so the no-argument showRoutePlanning, sharing and error reporting can reuse the
     * stations of the last query.
     */
    private var lastStartStation: MetroStat? = null
    private var lastEndStation: MetroStat? = null
    /**
     * Selects the plan by ptype in every render and action; changeType updates it.
     */
    private var routeType: Int = 0
    /**
     * The end navigation point's address is part of the favorite lookup and delete key.
     */
    private var lastStartStationNav: RoutePlanningPathNavigation? = null
    private var lastEndStationNav: RoutePlanningPathNavigation? = null

    /**
     * Mirrors what the view shows. collectionRoutePlanning deletes the favorite when this is true
     * and saves one when it is false.
     */
    private var isCollectCurrentLine: Boolean = false


    companion object {
        /**
         * The key includes the app version code and the city id, so a record saved under another
         * version or city is never read back. Assigning the delegated property writes the JSON.
         */
        fun saveLastRoutePlanning(lastRoutePlanning: LastRoutePlanning) {
            var lastRoutePlanningRecord: String by Preference(App.instance.application, "last_route_planning_" + AppInfoUtils.getVersionCode(App.instance.application) + "_" + CityManager.getCityId(), "")
            lastRoutePlanningRecord = JSON.toJSONString(lastRoutePlanning)
        }

        /**
         * Returns null both when nothing is stored and when the stored JSON can no longer be
         * parsed as LastRoutePlanning.
         */
        fun getLastRoutePlanning(): LastRoutePlanning? {
            val lastRecord: String by Preference(App.instance.application, "last_route_planning_" + AppInfoUtils.getVersionCode(App.instance.application) + "_" + CityManager.getCityId(), "")
            if (TextUtils.isEmpty(lastRecord)) {
                return null
            }
            return try {
                JSON.parseObject(lastRecord, LastRoutePlanning::class.java)
            } catch (e: Exception) {
                null
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops holders that an interrupted screenshot may have left behind.
        viewHolderCache.clear()
    }

    /**
     * Steps run in order: start a location fix, dispose the previous request's observer, record
     * the parameters, then send the request. The favorite lookup runs in parallel. The observer
     * maps each outcome to one view state: loading, error, empty or rendered.
     */
    fun showRoutePlanning(startStation: MetroStat, endStation: MetroStat, startStationNav: RoutePlanningPathNavigation? = null, endStationNav: RoutePlanningPathNavigation? = null) {
        startLocation()
        cancelLastRoutePlanning()
        lastStartStation = startStation
        lastEndStation = endStation
        lastStartStationNav = startStationNav
        lastEndStationNav = endStationNav
        val observer = object : MovieBeanObserver<RoutePlanning>() {
            override fun onStart() {
                super.onStart()
                view.showLoadingStatus()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.showErrorView()
            }


            override fun onBizError(response: MovieBaseResponse<RoutePlanning>?) {
                // Business code 101 shows the empty view without the base handling. Any other
                // business error goes through the base class first and then shows the error view.
                if (response?._ddata != null && response._ddata?.code == 101) {
                    view.showEmptyView()
                } else {
                    super.onBizError(response)
                    view.showErrorView()
                }
            }

            // Left empty, so this hook adds no view change of its own.
            override fun onNetError(e: Throwable?) {

            }

            override fun toastBizError(response: MovieBaseResponse<RoutePlanning>?) {
                //不弹提示
            }

            // Navigation points and the location known at this moment are attached to the
            // response, because setLineInfo reads them from the response and not from the
            // presenter fields.
            override fun onBusinessSuccess(response: MovieBaseResponse<RoutePlanning>, bean: RoutePlanning) {
                super.onBusinessSuccess(response, bean)
                bean.startStationNav = startStationNav
                bean.endStationNav = endStationNav
                bean.location = lastLocationInfo
                mRoutePlanning = bean
                mRoutePlanning?.let {
                    resetData(it)
                    view.updateLineHeadBeginAndEndStation(startStation, endStation)
                    // A start point that is the current location is stored as null, so a restored
                    // query does not reuse an old position.
                    saveLastRoutePlanning(LastRoutePlanning(startStation, endStation,
                            if (startStationNav?.isCurrentLocation == true) {
                                null
                            } else {
                                startStationNav

                            }
                            ,
                            endStationNav
                    ))
                }
            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<RoutePlanning>) {
                super.onBusinessSuccessEmptyResult(response)
                view.showEmptyView()
            }
        }
        showRoutePlanningObserver = observer
        // A POI is sent only for a side that has a navigation point. Otherwise the request carries
        // just the station ids.
        MetroServiceImpl().getRoutePlanning(mCompositeDisposable, GetRoutePlanningRequest(CityManager.getCityId(), CityManager.getMapId(), startStation.statid, endStation.statid, CityManager.getMetroDataTime()
                , if (startStationNav != null) RoutePlanningPoi(startStationNav.address, startStationNav.latitude, startStationNav.longitude) else null
                , if (endStationNav != null) RoutePlanningPoi(endStationNav.address, endStationNav.latitude, endStationNav.longitude) else null

        ), observer)
        getCollectionLineStatus(startStation, endStation)
    }

    /**
     * Reruns the last stations without navigation points. Because the call passes only stations,
     * the stored navigation fields are reset to null and the request has no POIs.
     */
    fun showRoutePlanning() {
        if (lastStartStation == null || lastEndStation == null) return
        showRoutePlanning(lastStartStation!!, lastEndStation!!)
    }


    fun cancelLastRoutePlanning() {
        // Disposing stops the old observer's callbacks, so a slow earlier response cannot
        // overwrite the newer query's view state.
        showRoutePlanningObserver?.dispose()
    }

    /**
     * Every callback stops location updates, so each startLocation yields at most one fix.
     */
    private val onLocationListener by lazy {
        object : OnLocationListener {
            override fun onLocationError(locationInfo: LocationError) {
                locationUtils.stopLocation()
            }

            override fun getActivity(): Activity {
                return view.currentActivity as Activity
            }

            override fun onPermissionDeny() {
                locationUtils.stopLocation()
            }

            /**
             * Only stores the fix; the list already shown is not rebuilt with it.
             */
            override fun onLocationChanged(locationInfo: LocationResult) {
                locationUtils.stopLocation()
                lastLocationInfo = locationInfo
            }
        }
    }

    private fun startLocation() {
        locationUtils.setLocationListener(onLocationListener)
        locationUtils.startLocation()
    }

    /**
     * The database lookup runs on the io scheduler, and the result is delivered on the main
     * thread. The key uses the end navigation address, or an empty string when there is none. A
     * lookup error counts as not a favorite.
     */
    private fun getCollectionLineStatus(startStation: MetroStat, endStation: MetroStat) {
        val observer = object : DisposableObserver<Boolean>() {
            override fun onNext(t: Boolean) {
                updateCollectionLineStatus(t)
            }

            override fun onError(e: Throwable) {
                updateCollectionLineStatus(false)
            }

            override fun onComplete() {
            }
        }
        Observable.create<Boolean> {
            if (MetroFavoriteDao().findByStatid(CityManager.getCityId(), startStation.statid, endStation.statid, lastEndStationNav?.address ?: "") == null) {
                it.onNext((false))
            } else {
                it.onNext(true)
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * Re-renders the stored response for the new plan type without a new request. Before any
     * success, only the type is stored.
     */
    fun changeType(type: Int) {
        routeType = type
        if (mRoutePlanning != null) {
            resetData(mRoutePlanning!!)
        }
    }

    /**
     * Rendering order: map line, header, step list, then warning. setLineInfo may set bexits on
     * the response, which goToNavigation reads later.
     */
    private fun resetData(routePlanning: RoutePlanning) {
        setMetroLine(routePlanning)
        setLineTopInfo(routePlanning)
        setLineInfo(routePlanning)
        judgeOverTimeWarn(routePlanning)
    }

    private fun setLineTopInfo(routePlanning: RoutePlanning) {
        // With no plan of this type, the header is left as it was.
        val plan = routePlanning.plan.firstOrNull {
            it.ptype == routeType
        } ?: return
        view.resetLineInfoHeader(routePlanning, plan)
    }

    /**
     * Builds the adapter list: an optional leading walk (iswalk -1), the plan's own paths, an
     * optional trailing walk (-2), then a -3 entry. For example, with two metro paths, a start
     * within range and no end point, the list is [-1, path, path, -3].
     */
    private fun setLineInfo(routePlanning: RoutePlanning) {
        val plan = routePlanning.plan.firstOrNull {
            it.ptype == routeType
        } ?: return
        if (plan.paths.isEmpty()) return
        val paths = ArrayList<RoutePlanningPath>()
        //这里判断是否需要加首个路径导航，需要设置iswalk=-1
        val firstPlanPath = plan.paths.first()
        // The leading walk is considered only when the first path has iswalk 0; other first paths
        // get no -1 entry.
        if (firstPlanPath.iswalk == 0) {
            val firstLinePath = firstPlanPath.stats.firstOrNull()
            firstLinePath?.let {
                var currentLatitude: Double? = null
                var currentLongitude: Double? = null
                var address: String? = null
                val startStationNav = routePlanning.startStationNav
                // An explicit start point takes precedence over the device location. Only the
                // device-location branch picks a nearest entrance into bexits.
                if (startStationNav != null) {
                    currentLatitude = startStationNav.latitude
                    currentLongitude = startStationNav.longitude
                    address = startStationNav.address
                } else {
                    val locationInfo = routePlanning.location
                    if (locationInfo != null) {
                        address = "我的位置"
                        currentLatitude = locationInfo.latitude
                        currentLongitude = locationInfo.longitude
                        // The nearest entrance is picked only when the device is within range of
                        // the first station and the plan lists entrances. Its distance is
                        // truncated to an Int.
                        if (judgeIsNeedNavigation(locationInfo.latitude, locationInfo.longitude, firstLinePath.latitude, firstLinePath.longitude) && plan.firstexit.isNotEmpty()) {
                            //用距离最近的firstExit作为进站口
                            val firstMetroExit: FirstMetroExit = getNearExit(plan.firstexit, locationInfo)
                            var nearExit = MetroExit().apply {
                                ename = firstMetroExit.ename
                                latitude = firstMetroExit.latitude
                                longitude = firstMetroExit.longitude
                                distance = MapUtils.calculateLineDistance(firstMetroExit.longitude, firstMetroExit.latitude, locationInfo.longitude, locationInfo.latitude).toInt()
                            }
                            routePlanning.bexits = nearExit
                        }

                    }
                }
                // A start point too far from the first station, or no start point at all, adds no
                // walking step.
                if (currentLatitude != null && currentLongitude != null) {
                    if (judgeIsNeedNavigation(currentLatitude, currentLongitude, firstLinePath.latitude, firstLinePath.longitude)) {
                        paths.add(RoutePlanningPath().apply {
                            iswalk = -1
                            navigation = RoutePlanningPathNavigation().apply {
                                latitude = currentLatitude
                                longitude = currentLongitude
                                this.address = address
                                targetStation = it
                            }
                        })
                    }
                }

            }
        }
        paths.addAll(plan.paths)
        //这里判断是否需要加尾部路径导航，需要设置iswalk=-2
        val lastPlanPath = plan.paths.last()
        if (lastPlanPath.iswalk == 0) {
            val lastLinePath = lastPlanPath.stats.lastOrNull()
            lastLinePath?.let { stat ->
                routePlanning.endStationNav?.let {
                    if (judgeIsNeedNavigation(it.latitude, it.longitude, stat.latitude, stat.longitude)) {
                        paths.add(RoutePlanningPath().apply {
                            iswalk = -2
                            navigation = RoutePlanningPathNavigation().apply {
                                latitude = it.latitude
                                longitude = it.longitude
                                this.address = it.address
                                targetStation = stat
                            }
                        })
                    }
                }

            }
        }
        // Added whenever the list is built. The screenshot draws items 0 until size - 1, so it
        // skips this last entry.
        paths.add(RoutePlanningPath().apply {
            iswalk = -3
        })
        view.resetAdapterData(paths, plan, routePlanning)
    }

    /**
     * Linear scan using a strict "less than", so the first exit wins on ties. The list must be
     * non-empty because first() throws otherwise; setLineInfo checks isNotEmpty before calling.
     */
    private fun getNearExit(firstExits: List<FirstMetroExit>, location: LocationResult): FirstMetroExit {
        var firstMetroExit: FirstMetroExit = firstExits.first()
        firstExits.forEach {
            if (MapUtils.calculateLineDistance(it.longitude, it.latitude, location.longitude, location.latitude) < MapUtils.calculateLineDistance(firstMetroExit.longitude, firstMetroExit.latitude, location.longitude, location.latitude)) {
                firstMetroExit = it
            }
        }
        return firstMetroExit
    }

    /**
     * MapUtils takes longitude before latitude, so the arguments are swapped here. A distance
     * equal to or above 5000, in that method's units, returns false.
     */
    private fun judgeIsNeedNavigation(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Boolean {
        //当距离在5000以内
        return MapUtils.calculateLineDistance(startLongitude, startLatitude, endLongitude, endLatitude) < 5000
    }

    private fun judgeOverTimeWarn(routePlanning: RoutePlanning) {
        routePlanning.plan.firstOrNull {
            it.ptype == routeType
        }?.let {
            // Only a non-null lastwarn reaches the view.
            if (it.lastwarn != null) {
                view.addOverTimeWarn(it.lastwarn!!)
            }
        }

    }


    /**
     * Maps maplist entries to map Points. Type 1 is a plain coloured point. Type 2 is a transfer
     * point taking its own colour plus the next entry's colour; the last entry has no second
     * colour. Type 3 is a via station. Any other type is skipped. All points share one empty
     * MetroStat. Color.parseColor throws IllegalArgumentException on a malformed colour string.
     */
    private fun setMetroLine(routePlanning: RoutePlanning) {
        val info = routePlanning.plan.firstOrNull {
            it.ptype == routeType
        } ?: return

        val stat = MetroStat()
        val points = arrayListOf<Point>()
        for (index in 0 until info.maplist.size) {
            val mapPoint = info.maplist[index]
            val point = Point(mapPoint.mapx, mapPoint.mapy, stat)
            when (mapPoint.type) {
                1 -> {
                    point.color = Color.parseColor(mapPoint.color)
                    points.add(point)
                }
                2 -> {//换乘点
                    point.switchColorFirst = Color.parseColor(mapPoint.color)
                    if (index + 1 < info.maplist.size) {
                        point.switchColorSecond = Color.parseColor(info.maplist[index + 1].color)
                    }
                    point.pointType = 1
                    points.add(point)
                }
                3 -> {//途经站
                    point.color = Color.parseColor(mapPoint.color)
                    point.pointType = 2
                    points.add(point)
                }
            }

        }
        view.onSearchRoute(points)
    }

    /**
     * The favorite's stations come from the first stat of the first metro path and the last stat
     * of the last metro path, not from the queried stations. The favorite returns early when the
     * plan has no metro paths.
     */
    fun collectionRoutePlanning() {
        StatisticsManager.eventClickCollectionMetroLine()
        val info = mRoutePlanning?.plan?.firstOrNull {
            it.ptype == routeType
        } ?: return
        val metroFavorites = arrayListOf<MetroFavoriteRouteColor>()
        val metroLinePaths = info.paths.filter {
            it.iswalk == 0
        }
        if (metroLinePaths.isEmpty()) return
        metroLinePaths.forEach {
            val line = it.line
            // One line-name and colour pair is added per metro path, and the list is stored as
            // JSON in translines.
            metroFavorites.add(MetroFavoriteRouteColor(line.linename, line.color))
        }
        val startStation = metroLinePaths.first().stats?.first()
        val endStation = metroLinePaths.last().stats?.last()
        if (startStation == null || endStation == null) return
        if (isCollectCurrentLine) {
            // Uses the same key as the lookup in getCollectionLineStatus, so the delete matches
            // what was found there.
            MetroFavoriteDao().delete(CityManager.getCityId(), startStation.statid, endStation.statid, lastEndStationNav?.address ?: "")
            updateCollectionLineStatus(false)
        } else {
            val metroFavorite = MetroFavorite()
            metroFavorite.cityid = CityManager.getCityId()
            metroFavorite.type = 2 //类型2为路线规划
            metroFavorite.sstatid = startStation.statid
            metroFavorite.estatid = endStation.statid
            metroFavorite.date = System.currentTimeMillis()
            metroFavorite.translines = JSON.toJSONString(metroFavorites)
            // The destination is saved unless the end point is the current location. With no end
            // point, the address is null and both coordinates are 0.0.
            if (lastEndStationNav == null || !lastEndStationNav!!.isCurrentLocation) {
                //如果不是当前位置，要保存目的地位置信息
                metroFavorite.address = lastEndStationNav?.address
                metroFavorite.latitude = lastEndStationNav?.latitude ?: 0.0
                metroFavorite.longitude = lastEndStationNav?.longitude ?: 0.0
            }
            MetroFavoriteDao().save(metroFavorite)
            updateCollectionLineStatus(true)
        }
    }


    /**
     * Called from both the lookup and the toggle, so the flag and the view stay in step.
     */
    fun updateCollectionLineStatus(isCollection: Boolean) {
        isCollectCurrentLine = isCollection
        view.updateCollectionLineStatus(isCollection)
    }

    fun goToNavigation(bean: RoutePlanningPath) {
        // When GPS is off, this only opens the system settings; the user has to start navigation
        // again afterwards.
        if (!LocationUtils.isOPenGPS(view.currentActivity)) {
            //判断gps开关是否打开，如果没打开，调用该方法使用户跳转到系统gps设置界面
            LocationUtils.openGPSSetting(view.currentActivity)
            return
        }
        var startLatitude: Double?
        var startLongitude: Double?
        var endLatitude: Double?
        var endLongitude: Double?
        val naviTip: NavigationFinishTip?
        if (bean.iswalk == -1) {
            startLatitude = bean.navigation.latitude
            startLongitude = bean.navigation.longitude
            endLatitude = this.mRoutePlanning?.bexits?.latitude ?: bean.navigation.targetStation.latitude
            endLongitude = this.mRoutePlanning?.bexits?.longitude ?: bean.navigation.targetStation.longitude
            val plan = this.mRoutePlanning?.plan?.firstOrNull {
                it.ptype == routeType
            }
            val firstPlanPath = plan?.paths?.firstOrNull()
            val targetLineName = firstPlanPath?.line?.linename ?: ""
            val targetDirName = firstPlanPath?.destname ?: ""
            val targetStationName = bean.navigation.targetStation.statname + (this.mRoutePlanning?.bexits?.ename ?: "")
            naviTip = NavigationFinishTip(1, targetStationName, targetLineName, targetDirName)
        } else {
            startLatitude = this.mRoutePlanning?.eexits?.latitude ?: bean.navigation.targetStation.latitude
            startLongitude = this.mRoutePlanning?.eexits?.longitude ?: bean.navigation.targetStation.longitude
            endLatitude = bean.navigation.latitude
            endLongitude = bean.navigation.longitude
            naviTip = NavigationFinishTip(2, bean.navigation.address)

        }

        NavigationUtil(view.currentActivity, startLatitude, startLongitude, endLatitude, endLongitude, naviTip).openNavigation()
    }

    fun getCurrentLineInfo() {
        if (mRoutePlanning != null) {
            // Redraws only the map line for the current plan type.
            setMetroLine(mRoutePlanning!!)
        }
    }


    fun shareRoutePlaning() {
        val mainMetroView = view.getMainMetroView()
        val info = mRoutePlanning?.plan?.firstOrNull {
            it.ptype == routeType
        } ?: return
        // The share dialog is skipped when there is no plan of this type or either stored station
        // is missing.
        ShareDialog(ShareRouteBean(info, routeType, lastStartStation ?: return, lastEndStation ?: return, mainMetroView), view.currentActivity as Activity).show()
    }


    @SuppressLint("CheckResult")
    fun clipRoutePlanningPicture(rv: RecyclerView, headerView: View) {
        // Both storage permissions must be granted. Otherwise a toast is shown and the general
        // system settings screen opens.
        RxPermissions(view.currentActivity as Activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted) {
                beginClipRoutePlanningPicture(rv, headerView)
            } else {
                ToastUtil.showMessage("权限不足，请打开读写文件权限")
                SmartIntent(view.currentActivity).setAction(Settings.ACTION_SETTINGS).go()
            }
        }
    }

    private fun beginClipRoutePlanningPicture(rv: RecyclerView, headerView: View) {
        // The view is told before capture starts, and clipPictureFinish runs on both the success
        // and the failure path.
        view.beginClipPicture()
        val observer = object : DisposableObserver<File>() {
            override fun onNext(file: File) {
                ToastUtil.showMessage("已保存截图至相册")
                SystemIntentUtils.scanAlbum(view.currentActivity, file.absolutePath)
                view.clipPictureFinish()
            }

            override fun onError(e: Throwable) {
                ToastUtil.showMessage("保存截图失败")
                view.clipPictureFinish()
            }

            override fun onComplete() {
            }
        }
        // Capture runs on the calling UI thread and PNG writing on the io scheduler; any failure,
        // including a null bitmap, becomes an IllegalArgumentException so the observer shows a
        // single failure toast.
        val bitmap: Bitmap? = try {
            getScreenshotFromRecyclerView(rv, headerView)
        } catch (e1: Exception) {
            null
        }
        // After onError, the emitter from Observable.create is disposed, so the trailing
        // onComplete is ignored. This observer therefore sees exactly one outcome.
        Observable.create<File> { e ->
            try {
                if (bitmap != null) {
                    val imageFile = DirManager.getImageClipPicFile(view.currentActivity)
                    val out = BufferedOutputStream(FileOutputStream(imageFile))
                    // The bitmap is recycled right after compression and must not be used again.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                    out.close()
                    bitmap.recycle()
                    e.onNext(imageFile)
                } else {
                    e.onError(IllegalArgumentException("save bitmap failure"))
                }
            } catch (e1: Exception) {
                e.onError(IllegalArgumentException("save bitmap failure"))
            }
            e.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(observer)
        mCompositeDisposable.add(observer)
    }

    /**
     * Every adapter item except the last is bound into a fresh holder off-screen. Each is measured
     * at the RecyclerView's width: exactly for a fixed height, up to a large bound for
     * WRAP_CONTENT. The pieces are then stacked as header, items, QR footer. Example: a 200 px
     * header, three 100 px items and a 300 px footer give an 800 px tall bitmap.
     */
    private fun getScreenshotFromRecyclerView(rv: RecyclerView, headerView: View): Bitmap? {
        val adapter = rv.adapter as RoutePlanningLineAdapter
        val size = adapter.getItemCount()
        var height = 0
        val paint = Paint()

        for (i in 0 until size - 1) {
            val holder = adapter.onCreateDefViewHolder(rv, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            if (holder.itemView.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Integer.MAX_VALUE shr 1 is the largest size a MeasureSpec can hold, because its
                // top two bits carry the mode.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST))
            } else {
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(holder.itemView.layoutParams.height, View.MeasureSpec.EXACTLY))
            }
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            // The measured holders are cached by adapter position so the draw pass reuses them;
            // each is removed once drawn.
            viewHolderCache[i] = holder
            height += holder.itemView.measuredHeight
        }
        headerView.isDrawingCacheEnabled = true
        headerView.buildDrawingCache()
        val headBitmap = headerView.drawingCache
        headBitmap?.let {
            // The header height is counted only if its drawing cache could be built, matching the
            // draw step below.
            height += headerView.measuredHeight
        }
        //生成二维码，添加footer view
        val qrView = LayoutInflater.from(rv.context).inflate(R.layout.view_route_planning_clip_picture_qr_code, rv, false)
        val divideView = qrView.findViewById<View>(R.id.viewDivide)
        // The footer divider shows when the last drawn item is a metro path, or when the list has
        // fewer than two items.
        if (size >= 2) {
            divideView.visibility = if ((adapter.data[size - 2] as RoutePlanningPath).iswalk == 0) View.VISIBLE else View.GONE
        } else {
            divideView.visibility = View.VISIBLE
        }
        qrView.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 1, View.MeasureSpec.AT_MOST))
        qrView.layout(0, 0, qrView.measuredWidth, qrView.measuredHeight)
        val ivQrCode = qrView.findViewById<ImageView>(R.id.iv)
        val tvQrDate = qrView.findViewById<TextView>(R.id.tv_date)
        val qrCode = HFiveManager.getOfficialWebSite()
        // The QR code is a square sized to the image view's measured height, so the footer must be
        // measured before this call.
        val code = ZXingUtils.createQRImage(qrCode, ivQrCode.measuredHeight, ivQrCode.measuredHeight)
        ivQrCode.setImageBitmap(code)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        tvQrDate.text = dateFormat.format(Date(System.currentTimeMillis()))
        qrView.buildDrawingCache()
        val qrBitmap = qrView.drawingCache
        qrBitmap?.let {
            height += qrView.measuredHeight
        }
        //生成整个bitmap
        val bitmap = Bitmap.createBitmap(rv.measuredWidth, height, Bitmap.Config.RGB_565)
        val bitmapCanvas = Canvas(bitmap)
        bitmapCanvas.drawColor(Color.WHITE)
        var itemTop = 0f
        headBitmap?.let {
            bitmapCanvas.drawBitmap(it, 0f, 0f, paint)
            itemTop += headerView.measuredHeight
        }
        headerView.destroyDrawingCache()
        for (key in 0 until size - 1) {
            viewHolderCache[key]?.let { holder ->
                holder.itemView.isDrawingCacheEnabled = true
                holder.itemView.buildDrawingCache()
                holder.itemView.drawingCache?.let {
                    bitmapCanvas.drawBitmap(it, 0f, itemTop, paint)
                    // The offset advances by the height of each drawn cache, so a holder without a
                    // cache adds no gap.
                    itemTop += it.height
                    holder.itemView.destroyDrawingCache()
                }
                viewHolderCache.remove(key)
            }

        }
        qrBitmap?.let {
            bitmapCanvas.drawBitmap(it, 0f, itemTop, paint)
            itemTop += it.height
        }
        qrView.destroyDrawingCache()
        //回收bitmap
        code?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        return bitmap
    }


    /**
     * Keyed by adapter position and filled and emptied within one screenshot; onDestroy clears
     * anything left over.
     */
    private val viewHolderCache = mutableMapOf<Int, RecyclerView.ViewHolder>()


    fun goToReportRoutePlanningError() {
        // The analytics event is recorded before the station check, so it fires even when a
        // missing station cancels opening the page.
        StatisticsManager.eventRouteReport()
        val currentActivity = view.currentActivity as Activity
        WebActivity.startActivity(currentActivity, HFiveManager.getReportRoutePlanningError(CityManager.getCityId(),
                (lastStartStation ?: return).statid,
                (lastEndStation ?: return).statid
        ))
    }
}
