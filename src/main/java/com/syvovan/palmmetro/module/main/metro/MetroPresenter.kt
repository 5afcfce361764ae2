/*
 * Drives the metro map screen. It loads the current city's map data from the local database and
 * holds the chosen start and end stations, asking the view to show a route once both are set.
 * Location fixes find the nearest station, the walking distance to a tapped station and the
 * starting point for navigation. Other pages set stations through local broadcasts handled by
 * MyReceiver, and the route for such a change is shown on the next onResume through
 * isNeedGetRoutePlanning. While WiFi is shown, MyHandler polls the WiFi status every 30 seconds;
 * each query is a WifiStatusRequestCallBack that posts its answer back through that handler.
 * Scheme handling and onStart wait until metroViewHasLoadedMapData is true, and onDestroy undoes
 * the receivers, location sessions and queued messages set up earlier.
 */
package com.syvovan.palmmetro.module.main.metro

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager

import com.syvovan.commonmodel.dao.metro.CityInfoDao
import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao
import com.syvovan.commonmodel.dao.metro.MetroInfoDao
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.model.CityInfo
import com.syvovan.commonmodel.model.MetroFavorite
import com.syvovan.commonmodel.model.MetroInfo
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.component.AppComponentManager
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.adventure.newest.NewAdventurePresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.adventure.newest.chat.TransCommandHelper
import com.syvovan.palmmetro.module.favorite.FavoriteActivity
import com.syvovan.palmmetro.module.line.LinesActivity
import com.syvovan.palmmetro.module.main.MainActivity
import com.syvovan.palmmetro.module.main.bean.SchemeRoutePlanning
import com.syvovan.palmmetro.module.main.helper.GuideTaskHelper
import com.syvovan.palmmetro.module.main.helper.JudgeCurrentCityHelper
import com.syvovan.palmmetro.module.main.popup.IndexFunctionHelper
import com.syvovan.palmmetro.module.main.wifi.WifiStatusActivity
import com.syvovan.palmmetro.module.search.main.SearchMainActivity
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity
import com.syvovan.palmmetro.module.station.StationActivity
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryActivity
import com.syvovan.palmmetro.module.test.RoutePlanningPresenter
import com.syvovan.palmmetro.module.test.navigation.NavigationFinishTip
import com.syvovan.palmmetro.module.test.navigation.NavigationUtil
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.request.GetMessageShowInMetroMapRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetCityInfoRequest
import com.syvovan.palmmetro.service.metro.request.GetNearMetroStationExitRequest
import com.syvovan.palmmetro.service.metro.request.GetStatinfoRequest
import com.syvovan.palmmetro.service.metro.request.RoutePlanningPoi
import com.syvovan.palmmetro.service.metro.response.MetroExit
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.service.service.GetDataIntentService
import com.syvovan.palmmetro.util.JPushUtils
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.palmmetro.util.SharedPreferencesUtil
import com.syvovan.palmmetro.widget.metro.Point
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.fenvemex.connectsdk.SDKTools
import com.fenvemex.connectsdk.callback.GetWiFiCallback
import com.fenvemex.connectsdk.callback.RequestCallback
import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.web.WebActivity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class MetroPresenter(view: MetroView): AbstractPresenter<MetroView>(view) {
    /**
     * Delegated to Preference, bound to the view's activity, with the key
     * "metro_map_adventure_message_is_show" and default true.
     */
    var isNeedShowAdventureMessageWhenSplash by Preference(view.currentActivity,"metro_map_adventure_message_is_show",true)
    var hasShowScenicSpot = false
    private var schemeRoutePlanning: SchemeRoutePlanning? = null
    /**
     * Holds the presenter only weakly, so queued polls and posted callbacks do nothing once the
     * presenter is collected. The default Handler constructor ties it to the looper of the thread
     * that builds the presenter.
     */
    private val handler = MyHandler(WeakReference(this))
    /**
     * startStation and endStation pair with startStationNav and endStationNav. Every setter, the
     * swap and the reset change them together, so a station's navigation point never ends up on
     * the other end.
     */
    private var startStation: MetroStat? = null
    private var endStation: MetroStat? = null
    private var startStationNav: RoutePlanningPathNavigation? = null
    private var endStationNav: RoutePlanningPathNavigation? = null
    var hasShowAdventureMessage = false
    /**
     * Set false when getMapData starts and true only through updateMetroViewLoadedFinish.
     * dealScheme and onStart do nothing while it is false.
     */
    private var metroViewHasLoadedMapData = false
    private val receiver = MyReceiver()
    private val peanutReceiver = PeanutWifiReceiver()
    // 定位工具类
    private val locationUtils: LocationController by lazy { LocationUtils().locationController }
    // 处理定位回调的工具类
    private val onLocationListener by lazy {
        // One listener is shared by showNearMetroStation and navToMetroStation. Both use the same
        // locationUtils, so whichever call last set type (and navStation) decides how the next fix
        // is used.
        object : OnLocationListener {
            val TYPE_NEAR_STATION = 1
            val TYPE_NAV = 2
            /**
             * Written on the calling thread and read in the location callback, so it is marked
             * volatile.
             */
            @Volatile
            var type = TYPE_NEAR_STATION
            var navStation: MetroStat? = null
            override fun onLocationChanged(locationInfo: LocationResult) {
                // Location is stopped on the first fix so each request yields one result.
                locationUtils.stopLocation()
                if(CityManager.judgeIsInLocationCity(locationInfo)){
                    if (type == TYPE_NEAR_STATION) {
                        moveToNearStation(locationInfo.latitude, locationInfo.longitude)
                    } else if (type == TYPE_NAV) {
                        // Inside the city, navigation first asks the server for the nearest exit
                        // of navStation. With a null navStation nothing happens.
                        navStation?.let { getNearestMetroStationExit(it, locationInfo) }
                    }
                } else {
                    if (type == TYPE_NEAR_STATION) {
                        ToastUtil.showMessage("您不在当前城市")
                    } else if (type == TYPE_NAV) {
                        navStation?.let {
                            NavigationUtil(view.currentActivity as Activity,
                                locationInfo.latitude,
                                locationInfo.longitude,
                                it.latitude,
                                it.longitude,
                                NavigationFinishTip(2, it.statname)).openNavigation()
                        }
                    }
                }
            }
            override fun onLocationError(locationInfo: LocationError) {
            }
            override fun getActivity(): Activity {
                return view.currentActivity
            }
            override fun onPermissionDeny() {
                locationUtils.stopLocation()
            }
        }
    }
    // 收到其他页面设置的起终点后，回到页面时需要获取规划路线
    private var isNeedGetRoutePlanning = false
    /**
     * Pending WiFi status queries: updateMetroWifiStatus appends to it, and
     * clearWifiStatusRequestCallBackList silences entries and empties it.
     */
    private val wifiStatusRequestCallBackList = ArrayList<WifiStatusRequestCallBack>()
    // 判断是否是当前城市
    private val judgeCurrentCityHelper: JudgeCurrentCityHelper by lazy {
        // Built on first use with weak references to the presenter and view. It shares
        // mCompositeDisposable, so its requests are disposed together with the presenter's.
        JudgeCurrentCityHelper(
            view.currentActivity, view.getFragment(), mCompositeDisposable,
            JudgeCurrentCityHelperCallBackImp(WeakReference(this), WeakReference(view))
        )
    }
    // 获取当前定位点
    private val locationUtilByGetMyLocation: LocationController by lazy { LocationUtils().locationController }
    /**
     * Registrations here must match the unregistrations in onDestroy. The three station and city
     * actions go through LocalBroadcastManager, while the network action is registered on the
     * activity itself and unregistered there.
     */
    override fun initDataBeforeView() {
        super.initDataBeforeView()
        val filter = IntentFilter()
        filter.addAction(ACTION_SET_BEGIN_STATION)
        filter.addAction(ACTION_SET_END_STATION)
        filter.addAction(ACTION_RESET_CITY_DATA)
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(receiver, filter)
        TransCommandHelper.registerVoiceCancelBroadCast(view.currentActivity)
        val filter1 = IntentFilter()
        filter1.addAction("network_change_state_action")
        view.currentActivity.registerReceiver(peanutReceiver, filter1)
        // Called with no intent, so any pending scheme is read from the view's bundle.
        setSchemeRoutePlanning()
        loginChat()
    }
    //登录聊天服务器
    private fun loginChat(){
        ChatHelper.login()
    }


    /*****************************************  对外公共方法   *************************************/
    /**
     * desc: 切换城市请求, 首先更新UI， 然后发起请求获取
     */
    fun updateCityInfo() {
        // Shows the cached name and word right away, so the header changes before the request
        // returns.
        view.updateCityInfo(CityManager.getCityName(),CityManager.getCityWord())
        val service = MetroServiceImpl()
        service.getCityInfo(
            mCompositeDisposable,
            GetCityInfoRequest(
                SharedPreferencesUtil.getCityId(currentActivity),
                CityManager.getMapId()),
            object : MovieBeanObserver<CityInfo>() {
                override fun onBusinessSuccess(response: MovieBaseResponse<CityInfo>, bean: CityInfo) {
                    super.onBusinessSuccess(response, bean)
                    // 保存城市信息
                    bean.mapid = CityManager.getMapId()
                    CityInfoDao().save(bean)
                    // Runs after the save. The view, the WiFi icon and the index functions are
                    // then refreshed from the new data.
                    CityManager.updateCityInfo()
                    //刷新城市信息
                    view.updateCityInfo(bean.cityname,bean.cityword)
                    judgeIsShowWifi()
                    view.updateIndexFunctionUI()
                }

                override fun onBizError(response: MovieBaseResponse<CityInfo>?) {
                }
            })
    }

    fun updateMetroViewLoadedFinish(){
        metroViewHasLoadedMapData = true
    }

    /**
     * desc: 请求地铁数据
     */
    fun getMapData() {
        // Cleared first so a scheme or onStart arriving during the reload waits until the view
        // reports the new map through updateMetroViewLoadedFinish.
        metroViewHasLoadedMapData = false
        val desObserver = object: DisposableObserver<Pair<MetroInfo, List<Point>>>(){
            override fun onComplete() {
            }

            override fun onNext(pair: Pair<MetroInfo, List<Point>>) {
                view.updateMetroInfo(pair)
            }

            override fun onError(e: Throwable) {
            }
        }
        // The database read runs on the io scheduler and the result arrives on the main thread.
        // The observer is added to mCompositeDisposable so it is disposed with the presenter.
        Observable.create(ObservableOnSubscribe<Pair<MetroInfo, List<Point>>> {
            val metroVersion = CityManager.getMetroDataTime()
            val pair = MetroInfoDao().findMetroInfoLineStationByMetroVersion(metroVersion)
            // A missing version record still emits an empty MetroInfo and an empty point list, so
            // the view always gets exactly one pair.
            it.onNext(Pair(pair?.first ?: MetroInfo(), pair?.second ?: ArrayList()))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(desObserver)
        mCompositeDisposable.add(desObserver)
    }

    /**
     * desc: 设置出发点
     * return:   0 设置成功
     *          1 设置失败，起终点相同
     *          2  出发终点都设置了，需要重新获取规划路线
     */
    fun setStartStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation? = null, isNeedGetRoutePlanning: Boolean = true): Int {
        // Compared by statid; when there is no end station the comparison is against null and the
        // check passes. A current-location start also returns 1 here, but without the toast.
        if(metroStation.statid == endStation?.statid){
            if(!isCurrentLocation(navigation)){
                ToastUtil.showMessage("起终站点不能相同")
            }
            return 1
        }
        startStation = metroStation
        startStationNav = navigation
        // Current-location starts are shown by getCurrentLocation through
        // updateMapSearchStartStationToCurrentLocation, so the label update is skipped here.
        if(!isCurrentLocation(navigation)){
            view.setBeginOrEndStation(metroStation,true)
        }
        // Returns 2 whenever both ends are set, whether or not the route is requested now. The
        // broadcast path passes false and leaves the request to onResume.
        return if(judgeIsNeedGetRoutePlanning()){
            if(isNeedGetRoutePlanning){
                getRoutePlanning()
            }
            2
        }else 0
    }

    /**
     * desc: 设置终点点
     * return:   0 设置成功
     *          1 设置失败，起终点相同
     *          2  出发终点都设置了，需要重新获取规划路线
     */
    fun setEndStation(metroStation: MetroStat, navigation: RoutePlanningPathNavigation? = null, isNeedGetRoutePlanning: Boolean = true): Int {
        // Mirrors setStartStation: the same statid check against the start, the same 0/1/2 result
        // and the same skipping for current-location navigation.
        if(startStation?.statid == metroStation.statid){
            if(!isCurrentLocation(navigation)){
                ToastUtil.showMessage("起终站点不能相同")
            }
            return 1
        }
        endStation = metroStation
        endStationNav = navigation
        if(!isCurrentLocation(navigation)){
            view.setBeginOrEndStation(metroStation,false)
        }
        return if(judgeIsNeedGetRoutePlanning()){
            if(isNeedGetRoutePlanning){
                getRoutePlanning()
            }
            2
        }else 0
    }

    /**
     * True only for a non-null navigation whose isCurrentLocation is set. The default null stands
     * for an ordinary station pick.
     */
    private fun isCurrentLocation(navigation: RoutePlanningPathNavigation? = null): Boolean{
        return navigation != null && navigation.isCurrentLocation
    }

    /**
     * Unlike the single setters, this replaces both ends with no same-station check. It updates
     * both labels even when one is null, then requests the route at once.
     */
    private fun setStartAndEndStation(stationStart: MetroStat?,stationEnd: MetroStat?,startNav: RoutePlanningPathNavigation? = null, endNav: RoutePlanningPathNavigation? = null){
        this.startStation = stationStart
        this.endStation = stationEnd
        this.startStationNav = startNav
        this.endStationNav = endNav
        view.setBeginOrEndStation(stationStart,true)
        view.setBeginOrEndStation(stationEnd,false)
        getRoutePlanning()
    }

    /**
     * desc: 交换起点的终站点
     */
    fun switchBeginAndEndStation(){
        // Only presenter state is swapped. The view labels and the route are not refreshed here.
        val tmp = startStation
        startStation = endStation
        endStation = tmp

        val tmpNav = startStationNav
        startStationNav = endStationNav
        endStationNav = tmpNav
    }

    /**
     * Shows the route only when both ends are non-null; otherwise it does nothing.
     */
    private fun getRoutePlanning() {
        startStation?.let { start ->
            endStation?.let { end ->
                view.showRoutePlanningView(start, end, startStationNav, endStationNav)
            }
        }
    }

    private fun judgeIsNeedGetRoutePlanning(): Boolean {
        return startStation != null && endStation != null
    }

    /**
     * Clears all four fields together. No view update is made here.
     */
    fun resetBeginAndEndPoint() {
        startStation = null
        endStation = null
        startStationNav = null
        endStationNav = null
    }
    /**
     * desc: 判断当前城市是否支持连接WiFi，如果是显示 WiFi图标和信号
     */
    fun judgeIsShowWifi(isNeedAutoOpenConnectionWifi: Boolean = false){
        // Example: judgeIsShowWifi(true) in a city with WiFi shows the icon, starts the 30-second
        // poll and also runs one query that is allowed to open the WiFi page.
        if(CityManager.judgeCanConnectWifi()){
            showWifi()
            if(isNeedAutoOpenConnectionWifi){
                judgeIsNeedAutoOpenConnectionWifi(CityManager.getCityId())
            }
        }else {
            hideWifi()
        }
    }

    private fun judgeIsNeedAutoOpenConnectionWifi(cityId: Int){
        updateMetroWifiStatus(cityId, true)
    }


    /**
     * desc: 更新地铁WiFi连接状态
     */
    private fun updateMetroWifiStatus(cityId: Int, isNeedJudgeAutoConnect: Boolean, isNeedSetWifiStatusToFalseIfNotEqual: Boolean = false){
        // Repeats the city check because the handler poll, onResume and the network receiver call
        // in without going through judgeIsShowWifi.
        if(!CityManager.judgeCanConnectWifi()){
            return
        }
        // A plain status query drops earlier plain queries, so only the newest result updates the
        // signal. Queries that may open the WiFi page keep running.
        if(!isNeedJudgeAutoConnect){
            clearWifiStatusRequestCallBackList()
        }
        val callBack = WifiStatusRequestCallBack(WeakReference(this), cityId,isNeedJudgeAutoConnect,isNeedSetWifiStatusToFalseIfNotEqual)
        wifiStatusRequestCallBackList.add(callBack)
        // The callback is put in the list before the SDK call, so a later clear can still silence
        // it.
        SDKTools.getInstance().getCurrNetworkState(callBack)
    }

    /**
     * Example: the list holds A (opening) and B (plain). A normal clear marks only B with
     * isNeedDeal false, so A can still open the WiFi page, but both leave the list. With isDestroy
     * every entry is silenced.
     */
    private fun clearWifiStatusRequestCallBackList(isDestroy: Boolean = false){
        val tmpList = ArrayList<WifiStatusRequestCallBack>()
        wifiStatusRequestCallBackList.forEach {
            if(isDestroy || (!it.isNeedOpenWifiStatus)){
                tmpList.add(it)
            }
        }
        tmpList.forEach {
            it.isNeedDeal = false
        }
        wifiStatusRequestCallBackList.clear()
    }

    /**
     * desc: 移动至最近站点并显示
     */
    internal fun moveToNearStation(latitude: Double, longitude: Double) {
        getNearStationPoint(latitude, longitude)?.let { view.showNearestStation(latitude, longitude, it) }
    }

    /**
     * desc: 集合中获取离latitude、longitude最近的站点
     */
    fun getNearStationPoint(latitude: Double, longitude: Double): Point? {
        // Points come from the map view, so this returns null until map data has been drawn.
        val metroStationList = view.getMetroViewPointsList()
        if (metroStationList.isEmpty()) {
            return null
        }
        var minStationPoint = metroStationList.first()
        // Linear scan. Because the test is <=, a later point at equal distance replaces an earlier
        // one, so ties go to the last point in list order.
        metroStationList.forEach {
            val currentDistance = getPointDistance(latitude, longitude, it)
            val neededDistance = getPointDistance(latitude, longitude, minStationPoint)
            if (currentDistance <= neededDistance) {
                minStationPoint = it
            }
        }
        return minStationPoint
    }

    /**
     *  desc: 获取latitude、longitude与 指定点的距离
     */
    private fun getPointDistance(latitude: Double, longitude: Double, station: Point): Float {
        // Passes longitude before latitude for both the fix and the station.
        return MapUtils.calculateLineDistance(
            longitude,
            latitude,
            station.station.longitude,
            station.station.latitude
        )
    }

    /**
     * desc: 开启定位，显示用户最近的站点
     */
    fun showNearMetroStation() {
        // Stopping first drops any session that a marker or navigation lookup left on the shared
        // locationUtils.
        locationUtils.stopLocation()
        onLocationListener.type = onLocationListener.TYPE_NEAR_STATION
        locationUtils.setLocationListener(onLocationListener)
        locationUtils.setIsOnlyNotifyFirst(false)
        locationUtils.startLocation(true)
    }

    /**
     * desc: 判断当前定位城市是否与开启app点击的城市一致
     */
    fun judgeIsCurrentCity() {
        judgeCurrentCityHelper.getCurrentCity()
    }

    /**
     * desc: 更新起点的当前点
     */
    fun getCurrentLocation() {
        // Runs when no start is set or the start is the current location. A set start with a null
        // navigation returns here without locating.
        if (startStation == null || (startStationNav ?: return).isCurrentLocation) {
            locationUtilByGetMyLocation.stopLocation()
            locationUtilByGetMyLocation.setLocationListener(object: OnLocationListener {
                override fun onLocationChanged(locationInfo: LocationResult) {
                    locationUtilByGetMyLocation.stopLocation()
                    if (!CityManager.judgeIsInLocationCity(locationInfo)) {
                        return
                    }
                    // 已经设置起点且起点不是当前定位时不处理
                    if (startStation != null &&  !(startStationNav?.isCurrentLocation ?: return)) {
                        return
                    }
                    // 没有站点数据时不处理
                    val nearStationPoint = getNearStationPoint(
                        locationInfo.latitude, locationInfo.longitude) ?: return
                    // The navigation is marked as the current location, so setStartStation skips
                    // its toast and label update, and the view's search start is updated by the
                    // call after it.
                    val navigation = RoutePlanningPathNavigation()
                    navigation.address = "我的位置"
                    navigation.latitude = locationInfo.latitude
                    navigation.longitude = locationInfo.longitude
                    navigation.isCurrentLocation = true
                    setStartStation(nearStationPoint.station,navigation)
                    view.updateMapSearchStartStationToCurrentLocation(nearStationPoint.station, locationInfo)
                }

                override fun onLocationError(locationInfo: LocationError) {
                    locationUtilByGetMyLocation.stopLocation()
                }

                override fun getActivity(): Activity {
                    return view.currentActivity
                }

                override fun onPermissionDeny() {
                    locationUtilByGetMyLocation.stopLocation()
                }
            })
            locationUtilByGetMyLocation.startLocation(false)
        }
    }

    /**
     * A null station from the result intent is ignored.
     */
    private fun addStationFavorite(station: MetroStat?) {
        if (station == null) {
            return
        }
        val favorite = MetroFavorite()
        // Saved as type 0, with the current city and the current time.
        favorite.setType(0)
        favorite.setStatid(station.statid)
        favorite.setCityid(CityManager.getCityId())
        favorite.setDate(System.currentTimeMillis())
        MetroFavoriteDao().save(favorite)
        // a favourite already kept is made common too, and at most two stay common
        MetroFavoriteDao().updateComusedStation(CityManager.getCityId(), station.statid)
        StatisticsManager.eventMakeCommonCollection()
    }

    /**
     * desc: activity RESULT 响应处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled here. Every result, cancelled ones included, is
        // still passed on to AppComponentManager below.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CODE_FOR_SWITCH_CITY -> view.switchCity()
                // 添加站点到常用站点
                1001 -> addStationFavorite(data?.getParcelableExtra<MetroStat>("data"))
            }
        }
        AppComponentManager.shareActivityResult(view.currentActivity, requestCode, resultCode, data)
    }

    /**
     * desc: 获取marker info
     */
    fun getStationMarkerInfo(station: MetroStat) {
        // Line info is read synchronously on the caller's thread. The distance text follows later
        // from a location fix.
        val cityId = CityManager.getCityId()
        val metroDataTime = CityManager.getMetroDataTime()
        view.updateStationMarkerLineInfo(
            MetroLineDao().findByStatid(cityId, metroDataTime, station.statid, CityManager.getMapId()))
        locationUtils.stopLocation()
        // A new listener for this station replaces whatever the shared locationUtils was serving,
        // so only the latest marker gets a distance.
        locationUtils.setLocationListener(OnLocationListenerByMarkerInfo(station))
        locationUtils.startLocation()
    }

    override fun onResume() {
        super.onResume()
        // Set by MyReceiver when another page chose a station. It is cleared before the call, so
        // the route is requested once for each such change.
        if (isNeedGetRoutePlanning) {
            isNeedGetRoutePlanning = false
            getRoutePlanning()
        }
        // Each resume refreshes the signal with a plain query. That query also resets the
        // indicator to not connected unless status 9 comes back.
        updateMetroWifiStatus(CityManager.getCityId(), false, true)
    }

    /**
     *  desc: 地图数据加载完成后，页面显示时判断是否需要获取当前定位
     */
    override fun onStart() {
        super.onStart()
        // Skipped on the first start before the map is drawn, because the current location is
        // matched against loaded station points.
        if (metroViewHasLoadedMapData) {
            view.judgeIsNeedGetCurrentLocation()
        }
    }
    /**
     * desc: destroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters both receivers registered in initDataBeforeView, each through the same route
        // it was registered with.
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(receiver)
        TransCommandHelper.unRegisterVoiceCancelBroadCast(view.currentActivity)
        view.currentActivity.unregisterReceiver(peanutReceiver)
        // Silences every pending WiFi callback, so late SDK answers do nothing.
        clearWifiStatusRequestCallBackList(true)
        judgeCurrentCityHelper.destroy()
        locationUtils.stopLocation()
        locationUtilByGetMyLocation.stopLocation()
        // Removes the queued 30-second poll, which otherwise re-arms itself after each run.
        handler.removeCallbacksAndMessages(null)
    }

    /*****************************************  对外公共方法END   *************************************/

    /*******************************************  对外public方法  ******************************************/
    fun navToMetroStation(station: MetroStat) {
        StatisticsManager.eventClickNavByNearStation()
        // Uses the same shared listener as showNearMetroStation. navStation and type are set
        // before starting, so the fix already finds the station in place.
        locationUtils.stopLocation()
        onLocationListener.navStation = station
        onLocationListener.type = onLocationListener.TYPE_NAV
        locationUtils.setLocationListener(onLocationListener)
        locationUtils.startLocation(true)
    }

    /**
     * Called from the navigation listener with a fresh fix. The destination is the nearest exit
     * returned by the server, or the station itself.
     */
    fun getNearestMetroStationExit(station: MetroStat, locationInfo: LocationResult) {
        val request =
            GetNearMetroStationExitRequest(
                station.statid, RoutePlanningPoi(
                    "我的位置", locationInfo.latitude, locationInfo.longitude
                )
            )
        MetroServiceImpl().getNearMetroStationExit(mCompositeDisposable, request,
            object : MovieBeanObserver<MetroExit>() {
                init {
                    // The init block runs when the observer is built, so the loading dialog shows
                    // before the request is sent.
                    openLoading(currentActivity as Activity,"",true)
                }
                override fun onAllNotBusinessCondition() {
                    super.onAllNotBusinessCondition()
                    // When the request does not reach business success, navigation still starts,
                    // heading to the station's own coordinates.
                    navToMetroStation()
                }


                override fun onBusinessSuccess(
                    response: MovieBaseResponse<MetroExit>,
                    bean: MetroExit
                ) {
                    super.onBusinessSuccess(response, bean)
                    // Tip type 2, labelled with the station name followed directly by the exit
                    // name, with no separator.
                    val nav = NavigationFinishTip(
                        2,
                        station.statname + bean.ename
                    )
                    beginNav(
                        locationInfo.latitude,
                        locationInfo.longitude,
                        bean.latitude,
                        bean.longitude,
                        nav
                    )
                }

                // Overridden with an empty body.
                override fun toastBizError(response: MovieBaseResponse<MetroExit>?) {
                }

                private fun navToMetroStation() {
                    val nav: NavigationFinishTip =
                        NavigationFinishTip(2, station.statname)
                    beginNav(
                        locationInfo.latitude, locationInfo.longitude, station.latitude,
                        station.longitude, nav
                    )
                }

                private fun beginNav(
                    beginLat: Double,
                    beginLng: Double,
                    endLat: Double,
                    endLng: Double,
                    nav: NavigationFinishTip
                ) {
                    NavigationUtil(
                        view.currentActivity as Activity,
                        beginLat,
                        beginLng,
                        endLat,
                        endLng,
                        nav
                    ).openNavigation()
                }
            })
    }

    fun goToStationInfo(station: MetroStat) {
        StatisticsManager.eventClickNearStationOpenInfo()
        StationActivity.startActivity(view.currentActivity,station.statid)
    }

    fun getBeginStation(): MetroStat? = startStation

    fun getEndStation(): MetroStat? = endStation

    /**
     * Checked in order: no start gives "", a current-location start gives "我的位置" ("my location")
     * whatever the station, and otherwise the station name is used, or "" when it has none.
     */
    fun getBeginStationText(): String {
        return when {
            startStation == null -> ""
            startStationNav?.isCurrentLocation == true -> "我的位置"
            startStation?.statname  != null -> startStation?.statname ?: ""
            else -> ""
        }
    }

    /**
     * Same order as getBeginStationText, applied to the end station and its navigation.
     */
    fun getEndStationText(): String {
        return when {
            endStation == null -> ""
            endStationNav?.isCurrentLocation == true -> "我的位置"
            endStation?.statname  != null -> endStation?.statname ?: ""
            else -> ""
        }
    }

    /**
     * desc: 打开上次规划路线
     */
    fun openLastRoutePlanning() {
        StatisticsManager.eventClickMainMenuHistory()
        StatisticsManager.eventOpenRecentHistoryRoutePlanning()
        // RoutePlanningPresenter supplies the last planned route. With no record a toast says
        // there is no history; a record lacking either end does nothing.
        val collectionData = RoutePlanningPresenter.getLastRoutePlanning()
        if(collectionData != null){
            val lastStart = collectionData.startStation
            val lastEnd = collectionData.endStation
            if(lastStart != null && lastEnd != null){
                openRecentHistoryRoutePlanning(lastStart,lastEnd,collectionData.startNav,collectionData.endNav)
            }
        }else {
            ToastUtil.showMessage("您还没有历史规划线路")
        }
    }

    private fun openRecentHistoryRoutePlanning(collectionStartStation: MetroStat  , collectionEndStation: MetroStat,
                                                  startNav: RoutePlanningPathNavigation?, endNav: RoutePlanningPathNavigation?){
        // onNext applies the pair only when both stations are found in the current city's data,
        // and keeps the saved navigation points.
        val desObserver = object : DisposableObserver<Pair<MetroStat?, MetroStat?>>() {
            override fun onComplete() {
            }

            override fun onNext(pair: Pair<MetroStat?, MetroStat?>) {
                if(pair.first != null && pair.second != null){
                    setStartAndEndStation(pair.first,pair.second,startNav,endNav)
                }
            }

            override fun onError(e: Throwable) {
            }
        }
        Observable.create(ObservableOnSubscribe<Pair<MetroStat?, MetroStat?>> {
                val startId = collectionStartStation.statid
                val endId = collectionEndStation.statid
                val stationList = listOf(startId, endId)
                val temp = MetroInfoDao().findMetroStationListInEventBean(
                    CityManager.getMetroDataTime(),
                    CityManager.getCityId(), stationList
                )
                var start: MetroStat? = null
                var end: MetroStat? = null
                // Matching is by statid. If the start and end ids are equal only start is filled,
                // so end stays null and onNext ignores the pair.
                temp.forEach { station ->
                    if (station.statid == startId) {
                        start = station
                    } else if (station.statid == endId) {
                        end = station
                    }
                }
                it.onNext(Pair(start,end))
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(desObserver)
        mCompositeDisposable.add(desObserver)
    }

    fun openWifiActivity(){
        WifiStatusActivity.startActivity(view.currentActivity)
    }

    fun hideWifi(){
        view.showWifi(false)
        // Also cancels the pending poll, so a hidden icon is not refreshed.
        handler.removeMessages(HANDLE_MSG_GET_WIFI_STATUS)
    }

    private fun showWifi(){
        view.showWifi(true)
        // Starts or restarts the 30-second poll. Repeated calls leave only one message queued.
        handler.sendGetWifiStatusMessage()
    }

    /**
     * desc: 未处理的scheme
     */
    fun setSchemeRoutePlanning(activityIntent: Intent? = null){
        // A passed intent takes precedence; without one the view's bundle is read.
        val schemeObject = if (activityIntent != null) {
            activityIntent.extras?.get("PARAM_SCHEME_OBJECT_ROUTE_PLANNING") as? SchemeRoutePlanning
        } else {
            view.bundle?.get("PARAM_SCHEME_OBJECT_ROUTE_PLANNING") as? SchemeRoutePlanning
        } ?: return
        schemeRoutePlanning = schemeObject
    }
    /**
     * desc:  处理scheme跳转
     */
    fun dealScheme(){
        // Returns without consuming the scheme, so it stays pending for a later call once the map
        // is loaded.
        if(!metroViewHasLoadedMapData){
            return
        }
        val present = schemeRoutePlanning
        if(present != null){
            // Cleared before the async lookup so the same scheme is never applied twice.
            schemeRoutePlanning = null
            val desObserver = object : DisposableObserver<Pair<MetroStat?, MetroStat?>>() {
                override fun onComplete() {
                }

                override fun onNext(pair: Pair<MetroStat?, MetroStat?>) {
                    // Either end may be null when its id is not in the current data.
                    // setStartAndEndStation still sets both, and the route appears only if both
                    // exist.
                    setStartAndEndStation(pair.first,pair.second)
                }

                override fun onError(e: Throwable) {
                    LogUtil.d(e.toString(), "metroFragment")
                }

            }
            Observable.create(ObservableOnSubscribe<Pair<MetroStat?, MetroStat?>> {
                    val startId = present.beginStationId
                    val endId = present.endStationId
                    val stationList = listOf(startId, endId)
                    val temp = MetroInfoDao().findMetroStationListInEventBean(
                        CityManager.getMetroDataTime(),
                        CityManager.getCityId(), stationList
                    )
                    var start: MetroStat? = null
                    var end: MetroStat? = null
                    // Same statid matching as openRecentHistoryRoutePlanning: equal ids fill only
                    // start.
                    temp.forEach { station ->
                        if (station.statid == startId) {
                            start = station
                        } else if (station.statid == endId) {
                            end = station
                        }
                    }
                    it.onNext(Pair(start,end))
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(desObserver)
            mCompositeDisposable.add(desObserver)
        }
    }

    fun openSearchActivity(){
        StatisticsManager.eventClickMetroIndexSearch()
        StatisticsManager.eventEnterLineStationActivity(1)
        SearchMainActivity.startActivity(view.currentActivity)
    }

    internal fun getTaskGuide(){
        // Passes mCompositeDisposable so the guide requests are disposed with the presenter.
        GuideTaskHelper(view.currentActivity).deal(mCompositeDisposable)
    }


    fun openStationBesides(station: MetroStat){
        StatisticsManager.eventClickIndexStationBesides(station.statname)
        val service = MetroServiceImpl()
        // The loading dialog shows from the observer's init block. Only business success opens the
        // periphery page with the returned info.
        service.getStatInfoByBeanObserver(mCompositeDisposable, GetStatinfoRequest(station.statid), object: MovieBeanObserver<MetroStatInfo>(){
            init {
                openLoading(view.currentActivity as Activity,"",true)
            }
            override fun onBusinessSuccess(response: MovieBaseResponse<MetroStatInfo>, bean: MetroStatInfo) {
                super.onBusinessSuccess(response, bean)
                StationPeripheryActivity.startActivity(view.currentActivity as Activity,bean)
            }
        })
    }

    internal fun getAdventureMessageByShowInMetroMap(){
        // Uses the last cached fix rather than starting a new location request.
        val locationInfo = LocationUtils.lastLocationResult
        val request = GetMessageShowInMetroMapRequest(locationInfo.longitude,locationInfo.latitude)
        val service = AdventureServiceImpl()
        service.getMessageShowInMetroMap(compositeSubscription, request,
            object:MovieBeanObserver<List<MetroMapAdventureMessage>>(){
                override fun onBusinessSuccess(response: MovieBaseResponse<List<MetroMapAdventureMessage>>, bean: List<MetroMapAdventureMessage>) {
                    super.onBusinessSuccess(response, bean)
                    val result = ArrayList<MetroMapAdventureMessage>()
                    // The list is copied into a new ArrayList before it reaches the view.
                    result.addAll(bean)
                    view.updateAdventureMessageUI(result)

                }
            }
        )
    }

    /**
     * desc: 改变异闻状态
     */
    fun changeAdventureMessageStatus(){
        // Acts as a toggle keyed on hasShowAdventureMessage; this method does not change the flag
        // itself.
        if(hasShowAdventureMessage){
            view.clearAdventureMessage()
            view.switchAdventureMessageStatus(false)
        }else {
            StatisticsAdventureManager.openMetroAdventureMessage()
            getAdventureMessageByShowInMetroMap()
        }
    }

    fun checkMetroInfoHasUpdate() {
        val context = view.currentActivity.applicationContext
        // Passes the application context of the view's activity to the service check.
        GetDataIntentService.checkMetroInfo(context)
    }

    /**
     * desc:  跳转到城市选择
     */
    fun goToSelectCity() {
        StatisticsManager.metroSwitchCityClick()
        // The result comes back in onActivityResult with REQUEST_CODE_FOR_SWITCH_CITY, where
        // RESULT_OK triggers view.switchCity.
        SelectCityActivity.startActivity(view.currentActivity, REQUEST_CODE_FOR_SWITCH_CITY,view.getFragment())
    }

    /**
     * desc: 跳转到线路
     */
    fun openMetroLineActivity() {
        LinesActivity.startActivity(view.currentActivity)
        StatisticsManager.eventClickMainMenuLine()
    }

    /**
     * desc: 跳转到收藏
     */
    fun openCollectionActivity() {
        FavoriteActivity.startActivity(view.currentActivity)
        StatisticsManager.eventClickMainMenuCollection()
    }

    fun changeScenicSpotStatus(){
        // Passes this presenter to IndexFunctionHelper, which holds the toggle logic.
        IndexFunctionHelper.clickScenicSpot(this)
    }

    fun setJPushTag() {
        JPushUtils.updateJPushTag()
    }

    fun openCityFound(){
        StatisticsManager.eventClickCityPeriphery()
        WebActivity.startActivity(view.currentActivity,HFiveManager.getCityBesidesUrl(CityManager.getCityId()))
    }

    /**
     * desc: 打开地图上的异闻消息
     */
    fun openAdventureMessageDialog(metroMapAdventureMessage: MetroMapAdventureMessage) {
        StatisticsAdventureManager.clickMetroAdventureMessage()
        val locationInfo = LocationUtils.lastLocationResult
        // The request uses the message id and the last cached fix.
        val request = GetAdventureMessageRequest(metroMapAdventureMessage.mid, locationInfo.latitude, locationInfo.longitude)
        val service = AdventureServiceImpl()
        service.getMessage(mCompositeDisposable, request, object : MovieBeanObserver<AdventureMessage>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<AdventureMessage>, bean: AdventureMessage) {
                super.onBusinessSuccess(response, bean)
                bean.minfo.msgattr = bean.minfo.msgattr
                NewAdventurePresenter.showReceiveAdventureMessageDialog(view.currentActivity, bean, null, null, 1, 1)
            }
        })
    }
    /*******************************************  对外public方法 end ******************************************/

    /*********************************************** 初始化相关类    ************************************/
    inner class MyReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored. Each action maps to one presenter change.
            if (intent == null) {
                return
            }
            when (intent.action) {
                ACTION_RESET_CITY_DATA -> {
                    view.switchCity()
                }
                ACTION_SET_END_STATION -> {
                    val stationEnd =
                        intent.extras.get(BOARD_CAST_PARAM_SET_END_STATION_OBJECT) as MetroStat
                    val navigation = intent.extras.get(BOARD_CAST_PARAM_NAVIGATION) as? RoutePlanningPathNavigation
                    // Passing false defers the route: isNeedGetRoutePlanning makes onResume
                    // request it after MainActivity is brought up.
                    val result = setEndStation(stationEnd, navigation,false)
                    // Any result except 1 (the same-station clash) counts, so setting only an end
                    // with no start still brings up the map centred on that station.
                    if(result != 1){
                        isNeedGetRoutePlanning = true
                        MainActivity.startActivity(view.currentActivity,null,0)
                        view.moveToStationCenter(stationEnd)
                    }
                }
                ACTION_SET_BEGIN_STATION -> {
                    // stationEnd here holds the start station read from the begin extra. The rest
                    // of this branch mirrors the end-station branch.
                    val stationEnd =
                        intent.extras.get(BOARD_CAST_PARAM_SET_BEGIN_STATION_OBJECT) as MetroStat
                    val navigation = intent.extras.get(BOARD_CAST_PARAM_NAVIGATION) as? RoutePlanningPathNavigation
                    val result = setStartStation(stationEnd, navigation,false)
                    if(result != 1){
                        isNeedGetRoutePlanning = true
                        MainActivity.startActivity(view.currentActivity,null,0)
                        view.moveToStationCenter(stationEnd)
                    }
                }
            }
        }
    }

    inner class PeanutWifiReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "network_change_state_action" -> {
                    // SDK 返回的网络状态码
                    when (SDKTools.getInstance().currNetworkState) {
                        // Status 5, 7 or 9 triggers a fresh plain query without the reset. Status
                        // 6 and all other codes update the indicator directly.
                        5, 7, 9 -> {
                            updateMetroWifiStatus(CityManager.getCityId(),false,false)
                        }
                        6 -> {
                            view.updateWifiConnectStatus(false,true)
                        }
                        else -> view.updateWifiConnectStatus(false)
                    }
                }
            }
        }
    }
    class MyHandler(private val wrf: WeakReference<MetroPresenter>): Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A collected presenter ends the loop, since nothing re-arms the message.
            val presenter = wrf.get() ?: return
            when (msg?.what) {
                HANDLE_MSG_GET_WIFI_STATUS -> {
                    // Each tick queries the status with the reset allowed and then re-arms itself,
                    // so the loop runs every 30 seconds until hideWifi or onDestroy removes it.
                    presenter.updateMetroWifiStatus(CityManager.getCityId(), false, true)
                    sendGetWifiStatusMessage()
                }
            }
        }
        fun sendGetWifiStatusMessage(){
            // Removing first keeps at most one poll message queued.
            removeMessages(HANDLE_MSG_GET_WIFI_STATUS)
            sendEmptyMessageDelayed(HANDLE_MSG_GET_WIFI_STATUS, 30 * 1000L)
        }

    }
    class WifiStatusRequestCallBack(private val wrf: WeakReference<MetroPresenter>,
                                    private val cityId: Int,
                                    val isNeedOpenWifiStatus: Boolean,// 是否需要打开pop显示
                                    private var isNeedSetWifiStatusToDefaultFalse: Boolean = false): RequestCallback{// 是否需要将wifi信号状态设为false
        /**
         * Written by clearWifiStatusRequestCallBackList and read when the SDK answers, so it is
         * marked volatile.
         */
        @Volatile
        var isNeedDeal = true
        override fun requestCallback(status: Int) {
            // Drops the answer if this callback was silenced or the presenter is gone. Otherwise
            // the work is posted to the presenter's handler.
            if (!isNeedDeal) {
                return
            }
            val presenter = wrf.get() ?: return
            presenter.handler.post {
                // Example: a poll query (reset on, not opening) that gets status 6 first sets
                // disconnected here, and the 6 branch then sets (false, true).
                if (isNeedSetWifiStatusToDefaultFalse
                    && (status != 9)
                    && (!isNeedOpenWifiStatus)){
                    presenter.view.updateWifiConnectStatus(false)
                }
                // An answer for a city the user has since left is dropped, after the optional
                // reset.
                if (CityManager.getCityId() != cityId) {
                    return@post
                }
                when (status) {
                    // Status 5 or 7 shows connected with the SSID, but only for plain queries. An
                    // opening query does nothing here.
                    5, 7 -> {
                        if (!isNeedOpenWifiStatus) {// 只需要更新信号状态
                            presenter.view.updateWifiConnectStatus(true,true,SDKTools.getInstance().wiFiSSID)
                        }
                    }
                    6 ->{// 更新花生wifi连接相关状态
                        // On status 6 an opening query goes to the WiFi page, while a plain one
                        // updates the indicator.
                        if (isNeedOpenWifiStatus) {
                            WifiStatusActivity.startActivity(presenter.view.currentActivity)
                        } else {
                            presenter.view.updateWifiConnectStatus(false,true)
                        }
                    }
                    9 -> {
                    }
                    else -> {
                        // For any other code only opening queries act, by scanning for target
                        // networks.
                        if (isNeedOpenWifiStatus) {
                            judgeHasPeanutWifi()
                        }
                    }
                }
            }
        }

        private fun judgeHasPeanutWifi(){
            // 开启了wifi，且没有连接wifi
            if(SDKTools.getInstance().isWifiEnabled){
                SDKTools.getInstance().getTargetWiFiList(object: GetWiFiCallback{
                    override fun getWiFiListCallback(code: Int, wifiList: List<ScanResult>?) {
                        // The page opens only for a non-empty list. The weak reference is read
                        // again first, so a collected presenter is left alone.
                        if(wifiList != null && wifiList.size > 0){// 获取wifi成功
                            val presenter = wrf.get() ?: return
                            presenter.handler.post {
                                WifiStatusActivity.startActivity(presenter.view.currentActivity)
                            }
                        }
                    }
                },false)
            }
        }
    }

    /**
     * An inner class, so it reads the presenter's locationUtils and view directly.
     */
    inner class OnLocationListenerByMarkerInfo(val station: MetroStat): OnLocationListener{
        override fun onLocationChanged(locationInfo: LocationResult) {
            locationUtils.stopLocation()
            // Uses the map's city code list here, not judgeIsInLocationCity.
            if (CityManager.getMapCityCode().contains(locationInfo.cityCode)) {
                val distance = getPointDistance(
                    locationInfo.latitude,
                    locationInfo.longitude, Point.toPoint(station)
                ).toInt()
                // Example: 1500 m gives "距离1500米 步行25分钟", since 1500 / 60 is integer division.
                // Above 3000 m a too-far text is shown instead.
                if (distance > 3000) {
                    view.updateStationMarkerDistanceInfo("距离太远，不建议步行")
                } else {
                    view.updateStationMarkerDistanceInfo("距离" + distance + "米 步行" + distance / 60 + "分钟")
                }
            } else {
                view.updateStationMarkerDistanceInfo("您不在当前城市")
            }
        }

        override fun onLocationError(locationInfo: LocationError) {
        }

        override fun getActivity(): Activity {
            return view.currentActivity
        }

        override fun onPermissionDeny() {
            locationUtils.stopLocation()
        }

    }
    /*********************************************** 初始化相关类 end   ************************************/

    /**************************************** 伴生对象 ******************************************/
    companion object {
        /**
         * Extra keys and actions shared between the send helpers below and MyReceiver.
         */
        private const val BOARD_CAST_PARAM_SET_END_STATION_OBJECT = "BOARD_CAST_PARAM_SET_END_STATION_OBJECT"
        private const val BOARD_CAST_PARAM_SET_BEGIN_STATION_OBJECT = "BOARD_CAST_PARAM_SET_BEGIN_STATION_OBJECT"
        /**
         * Request code for SelectCityActivity. The 1001 in onActivityResult is a separate literal.
         */
        const val REQUEST_CODE_FOR_SWITCH_CITY = 1
        private const val ACTION_SET_BEGIN_STATION = "ACTION_SET_BEGIN_STATION"
        private const val ACTION_SET_END_STATION = "ACTION_SET_END_STATION"
        private const val ACTION_RESET_CITY_DATA = "ACTION_RESET_CITY_DATA"


        /**
         * Sent through LocalBroadcastManager, so only receivers registered with it in this process
         * get it, such as the MyReceiver of a live presenter.
         */
        fun sendSetBeginStationBoardCast(context: Context, station: MetroStat,navigation: RoutePlanningPathNavigation? = null){
            val intent = Intent()
            intent.action = ACTION_SET_BEGIN_STATION
            val bundle = Bundle()
            bundle.putParcelable(BOARD_CAST_PARAM_SET_BEGIN_STATION_OBJECT, station)
            // A null navigation is stored as a null parcelable, and the receiver's safe cast then
            // yields null.
            bundle.putParcelable(BOARD_CAST_PARAM_NAVIGATION, navigation)
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendSetEndStationBoardCast(context: Context, station: MetroStat,navigation: RoutePlanningPathNavigation? = null){
            val intent = Intent()
            intent.action = ACTION_SET_END_STATION
            val bundle = Bundle()
            bundle.putParcelable(BOARD_CAST_PARAM_SET_END_STATION_OBJECT, station)
            bundle.putParcelable(BOARD_CAST_PARAM_NAVIGATION, navigation)
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Match the 0/1/2 codes returned by setStartStation and setEndStation.
         */
        const val SET_BEGIN_OR_END_STATION_STATUS_SUCCESS = 0
        const val SET_BEGIN_OR_END_STATION_STATUS_FAILURE = 1
        const val SET_BEGIN_OR_END_STATION_STATUS_ALL_SET = 2
        private const val BOARD_CAST_PARAM_NAVIGATION = "BOARD_CAST_PARAM_NAVIGATION"
        /**
         * The what value of the WiFi poll message handled by MyHandler.
         */
        const val  HANDLE_MSG_GET_WIFI_STATUS = 100

        /**
         * Carries an empty bundle, since MyReceiver needs only the action to call view.switchCity.
         */
        fun sendResetDataOrImageBoardCast(context: Context){
            val intent = Intent()
            intent.action = ACTION_RESET_CITY_DATA
            val bundle = Bundle()
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
