/*
 * Declares what the app component offers other modules: chat login, last known location, screens
 * to open, sharing, paying an order, launch checks and notification statistics. The web module
 * gets it by name from the Router and calls it through this interface, not through the app
 * module's classes.
 */
package com.seldarel.componentservice.service

import android.app.Activity
import android.content.Context

import com.seldarel.commonlib.base.viewModel.BaseActivity
import com.seldarel.commonlib.utils.intent.IvyIntentFilter

import io.reactivex.disposables.CompositeDisposable

interface AppComponentService {
    val channelName: String
    val serverUrl: String
    fun loginChat()

    fun reLoginChat()
    val lastLocationLatitude: Double
    val lastLocationLongitude: Double
    fun stopLocation()
    fun goToLogin(context: Context)
    fun goToMainActivity(context: Context)
    /**
     * Only the end point and its name are required. Callers that leave out the start coordinates
     * get 0.0 from these interface defaults, because an override cannot declare its own defaults.
     */
    fun goToNavigation(
            activity: Activity,
            cityId: Int = 0,
            cityCode: String = "",
            startLatitude: Double = 0.0,
            startLongitude: Double = 0.0,
            endLatitude: Double,
            endLongitude: Double,
            endName: String
    )

    fun openCustomService(activity: Activity)
    fun openChatActivity(context: Context, username: String)
    fun needReLoginByChatStatusChange()
    fun receiveChatTransCommand(msg: String)

    val loginIntentFilter: IvyIntentFilter
    val settingAdventureIntentFilter: IvyIntentFilter

    fun shareWeb(activity: Activity, url: String, picUrl: String, title: String, content: String)

    fun goToPayOrder(currentActivity: BaseActivity, compositeSubscription: CompositeDisposable, orderNum: String)
    fun judgeHasLaunchAppAndSettingCityFinish(context: Context): Boolean
    fun startSplashActivity(context: Context, pushExtra: String)
    fun statisticsClickNotification(notificationExtras: String)
}
