/*
 * Implements AppComponentService by delegating each request to app modules: location, payment,
 * chat, statistics, screens, sharing, logout and configuration values. The longest path is
 * navigation. goToNavigation either uses the supplied start point or takes a fresh fix through the
 * single lazy LocationController, which it shares with stopLocation, and checks the city. It then
 * calls realGoToNavigation. That method opens direct navigation for short trips. Otherwise
 * MyAsyncTask looks up the nearest metro stations on a background thread and, back on the main
 * thread, either opens direct navigation or broadcasts begin and end stations to MetroPresenter.
 */
package com.syvovan.palmmetro.component

import android.app.Activity
import android.content.Context
import android.os.AsyncTask

import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.manager.CustomServiceManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.adventure.newest.chat.TransCommandHelper
import com.syvovan.palmmetro.module.main.MainActivity
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity
import com.syvovan.palmmetro.module.splash.SplashActivity
import com.syvovan.palmmetro.module.test.navigation.NavigationUtil
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.LogoutRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.share.ShareWebDialog
import com.syvovan.palmmetro.util.LocationController
import com.syvovan.palmmetro.util.LocationError
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.util.OnLocationListener
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.syvovan.palmmetro.util.filter.SettingAdventureFilter
import com.syvovan.palmmetro.wechat.pay.PayHelper
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.syvovan.umlibrary.statistics.StatisticsPushManager
import com.seldarel.commonlib.base.viewModel.BaseActivity
import com.seldarel.commonlib.utils.intent.IvyIntentFilter
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.service.AppComponentService

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class AppComponentServiceImp : AppComponentService {
    /**最后一次定位成功的纬度*/
    override val lastLocationLatitude: Double get() = LocationUtils.getLastLocationResult().latitude

    /**最后一次定位成功的经度*/
    override val lastLocationLongitude: Double get() = LocationUtils.getLastLocationResult().longitude
    override fun goToPayOrder(currentActivity: BaseActivity, compositeSubscription: CompositeDisposable, orderNum: String) {
        PayHelper().pay(currentActivity,compositeSubscription, orderNum)
    }

    /**
     * Logout runs before login so an existing chat session is replaced rather than kept.
     */
    override fun reLoginChat() {
        ChatHelper.logout()
        ChatHelper.login()
    }

    override fun statisticsClickNotification(notificationExtras: String) {
        StatisticsPushManager.clickPush(notificationExtras)
    }

    /**
     * Each read returns a new filter instance; the same holds for loginIntentFilter.
     */
    override val settingAdventureIntentFilter: IvyIntentFilter get() = SettingAdventureFilter()

    override fun startSplashActivity(context: Context, pushExtra: String) {
        SplashActivity.startActivity(context,pushExtra)
    }

    override val loginIntentFilter: IvyIntentFilter get() = LoginIntentFilter()


    /**
     * Sends the server logout and then exits the user locally right away, without waiting for the
     * request, so the local exit happens whatever the server answers.
     */
    override fun needReLoginByChatStatusChange() {
        //退出登录
        MetroServiceImpl().logout(CompositeDisposable(), LogoutRequest(), object : MovieBeanObserver<ResponseSuccessBean>() {
            // Empty overrides: business and network errors from the logout request are not acted
            // on here.
            override fun toastBizError(response: MovieBaseResponse<ResponseSuccessBean>?) {
            }

            override fun onNetError(e: Throwable?) {

            }

        })

        //退出登录
        ActivityManager.getCurrentActivity()?.let { UserManagerStatus.getInstance().exit(it) }
                ?: UserManagerStatus.getInstance().exit(App.getInstance().application)
    }

    override fun receiveChatTransCommand(msg: String) {
        TransCommandHelper.receiveChatTransCommand(msg)
    }

    override fun loginChat() {
        ChatHelper.login()
    }

    override fun openChatActivity(context: Context, username: String) {
        ChatActivity.startActivity(context, username)
    }

    /**
     * True only when a city has been selected and a MainActivity is in the tracked stack, since
     * indexOfActivity gives -1 when it is absent.
     */
    override fun judgeHasLaunchAppAndSettingCityFinish(context: Context): Boolean = SelectCityActivity.hasSelectCity(context) && ActivityManager.indexOfActivity(MainActivity::class.java) != -1

    override fun openCustomService(activity: Activity) {
        CustomServiceManager.openCustomService(activity)
    }

    override fun goToLogin(context: Context) {
        LoginActivity.startActivity(context)
    }

    /**
     * Created on first use, including a first call to stopLocation, and shared by goToNavigation
     * and stopLocation.
     */
    val location: LocationController by lazy {
        LocationUtils().locationController
    }

    /**
     * A start coordinate of exactly 0.0 in either latitude or longitude counts as "not supplied".
     * For example, (31.2, 0.0) triggers a new location fix.
     */
    override fun goToNavigation(activity: Activity, cityId: Int, cityCode: String, startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double, endName: String) {
        StatisticsManager.eventCityPeriGO()
        //先判断是否传入了当前经纬度
        if (startLatitude != 0.0 && startLongitude != 0.0) {
            //如果有 就直接路由规划
            realGoToNavigation(activity, startLatitude, startLongitude, endLatitude, endLongitude, endName)
        } else {
            //否则 再次定位 获取起点
            location.stopLocation()
            // The listener is replaced on every call, after any running location has been stopped,
            // so a previous request's fix is not handled by this one.
            location.setLocationListener(object : OnLocationListener {
                override fun onLocationChanged(locationInfo: LocationResult) {
                    // Updates are stopped on the first fix so this request handles no later ones.
                    location.stopLocation()
                    // Wraps the destination's city id, coordinates and city code so both city
                    // checks below compare against the destination's city.
                    val result = LocationResult(cityId,endLatitude,endLongitude,cityCode)
                    //定位成功 判断是否在当前城市 （点来源城市优先）
                    if (CityManager.judgeIsInLocationCity(arrayListOf(locationInfo.cityCode), locationInfo.cityCode, locationInfo.cityId, result)) {
                        //当前城市 开始路线规划 获取起点 地铁站
                        if (CityManager.judgeIsInLocationCity(result)){
                            // The fresh fix, not the caller's zero values, becomes the start
                            // point.
                            realGoToNavigation(activity, locationInfo.latitude, locationInfo.longitude, endLatitude, endLongitude, endName)
                        }else{
                            // Also shown when the first check passes but the destination fails its
                            // own city check.
                            ToastUtil.showMessage("不在当前城市！请切换到你所在城市")
                        }
                    } else {
                        ToastUtil.showMessage("不在当前城市！请切换到你所在城市")
                        return
                    }
                }

                // A failed fix ends the request with a toast and no navigation.
                override fun onLocationError(locationInfo: LocationError) {
                    ToastUtil.showMessage("定位失败")
                }

                // Permission denial ends the request silently.
                override fun onPermissionDeny() {

                }

                override fun getActivity(): Activity = activity
            })
            location.setIsOnlyNotifyFirst(false)
            // Starting comes last so the listener and notify setting are already in place when the
            // first fix arrives.
            location.startLocation(true)
        }
    }

    /**
     * Reading location here builds the controller if it has not been created yet.
     */
    override fun stopLocation() {
        location.stopLocation()
    }

    /**
     * calculateLineDistance takes longitude before latitude. With a threshold of 1000, a distance
     * of 800 opens navigation directly, while 1500 starts the station lookup.
     */
    fun realGoToNavigation(activity: Activity, startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double, endName: String) {
        //当起点与终点的距离 小于 1000米 时，直接导航。否则 获取起点与终点 距离 最近的地铁站
        if (MapUtils.calculateLineDistance(startLongitude, startLatitude, endLongitude, endLatitude) < 1000) {
            //直接路线规划
            NavigationUtil(activity, startLatitude, startLongitude, endLatitude, endLongitude, null).openNavigation()
        } else {
            //获取起点 地铁站 和终点 地铁站
            MyAsyncTask(WeakReference(activity),startLatitude, startLongitude, endLatitude, endLongitude, endName).execute("")

        }
    }

    /**
     * The activity is held weakly so the background lookup does not keep a closed screen alive.
     * The string parameters are ignored, so execute is given "".
     */
    private class MyAsyncTask(val wrf: WeakReference<Activity>, val startLatitude: Double, val startLongitude: Double, val endLatitude: Double, val endLongitude: Double, val endName: String) : AsyncTask<String, Int, Pair<MetroStat?, MetroStat?>>() {
        /**
         * Runs off the main thread because each lookup loads the whole station list from
         * MetroStatDao.
         */
        override fun doInBackground(vararg params: String): Pair<MetroStat?, MetroStat?> {
            val startStation = getNearStation(startLatitude, startLongitude)
            val endStation = getNearStation(endLatitude, endLongitude)
            return Pair(startStation, endStation)
        }

        override fun onPostExecute(result: Pair<MetroStat?, MetroStat?>) {
            // The result is dropped when the activity was collected or is finishing, so no UI work
            // targets a dead screen.
            val activity = wrf.get()
            if (activity == null || activity.isFinishing)
                return
            super.onPostExecute(result)
            result.let {
                // If either end has no station, for example because the city has no station data,
                // plain navigation is opened instead.
                if (it.first == null || it.second == null) {
                    //直接路线规划
                    NavigationUtil(activity, startLatitude, startLongitude, endLatitude, endLongitude, null).openNavigation()
                } else {
                    // When both ends resolve to the same station id there is no ride between two
                    // stations, so plain navigation is used.
                    if (it.first!!.statid == it.second!!.statid) {
                        NavigationUtil(activity, startLatitude, startLongitude, endLatitude, endLongitude, null).openNavigation()
                    } else {
                        //选中 起点的
                        val navigation = RoutePlanningPathNavigation()
                        navigation.latitude = startLatitude
                        navigation.longitude = startLongitude
                        // The start point gets the fixed label meaning "my location", while the
                        // end point below is labelled with the caller's endName.
                        navigation.address = "我的位置"
                        // The begin station is broadcast before the end station, each paired with
                        // its own coordinates and label.
                        MetroPresenter.sendSetBeginStationBoardCast(activity, it.first!!, navigation)

                        //选中 终点的
                        val navigationEnd = RoutePlanningPathNavigation()
                        navigationEnd.latitude = endLatitude
                        navigationEnd.longitude = endLongitude
                        navigationEnd.address = endName
                        MetroPresenter.sendSetEndStationBoardCast(activity, it.second!!, navigationEnd)
                    }
                }
            }
        }

        /**
         * Uses the city, data time and map id held by CityManager for both ends, not a city passed
         * with the trip. An empty list yields null.
         */
        private fun getNearStation(latitude: Double, longitude: Double): MetroStat? {

            val metroStatDao = MetroStatDao()
            val cityId = CityManager.cityId
            val dataTime = CityManager.getMetroDataTime()
            val statList = metroStatDao.getAllStation(cityId, dataTime, CityManager.getMapId())

            // Keeps the closer of each pair, so a tie goes to the later station. For example, if
            // acc is 300 m away and metroStat is also 300 m away, the check 300 > 300 is false and
            // metroStat replaces acc.
            return if (statList.isEmpty()) null else statList.reduce { acc, metroStat ->
                if (getPointDistance(latitude, longitude, metroStat) > getPointDistance(latitude, longitude, acc)) {
                    acc
                } else {
                    metroStat
                }
            }
        }

        private fun getPointDistance(latitude: Double, longitude: Double, point: MetroStat): Float {
            // Argument order matches realGoToNavigation: longitude before latitude for both
            // points.
            return MapUtils.calculateLineDistance(longitude, latitude, point.longitude, point.latitude)
        }
    }

    /**
     * Records the share statistic before the dialog is shown.
     */
    override fun shareWeb(activity: Activity, url: String, picUrl: String, title: String, content: String) {
        StatisticsManager.eventCityPeriShare()
        ShareWebDialog(ShareWebDialog.ShareWebBean(url, picUrl, title, content), activity).show()
    }

    override val channelName: String get() = com.syvovan.palmmetro.app.App.getInstance().channelName

    /**
     * Read from the JVM system property on every access, falling back to the given default URL
     * when the property is unset.
     */
    override val serverUrl: String get() = System.getProperty("transit-api.url", "http://transit-api.example/")

    override fun goToMainActivity(context: Context) {
    }

}
