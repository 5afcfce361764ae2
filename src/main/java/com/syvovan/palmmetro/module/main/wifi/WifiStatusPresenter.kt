/*
 * Drives a Wi-Fi status screen from SDK network state codes. iniPresenter registers a receiver for
 * "network_change_state_action" and queries the state. Every broadcast queries it again, and each
 * code picks a UI update or the next step. A connect chain runs scanWifi, then connectTargetWifi
 * (result 6001), then openNet (result 1001), then useMetroWifi. Each step wraps an SDK callback in
 * Observable.create on the main thread and adds its DisposableObserver to mCompositeDisposable.
 * The first9 flag is shared across all queries. iniPresenter must run before onDestroy, because
 * unregistering a receiver that was never registered throws IllegalArgumentException.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.fenvemex.connectsdk.SDKTools
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

class WifiStatusPresenter(view: WifiStatusView) : AbstractPresenter<WifiStatusView>(view) {

    /**
     * Registered in iniPresenter and unregistered in onDestroy. Each matching broadcast reruns
     * goToConnectWifi without clickSwitch.
     */
    private val peanutReceiver = PeanutWifiReceiver()
    /**
     * Set to false the first time state 9 is handled and never reset here. Later state-9 reports
     * from broadcast-driven queries therefore do not redraw the success UI.
     */
    private var first9 = true
    /**
     * Queries the state with clickSwitch false, so on entry the screen only shows status and does
     * not start a scan.
     */
    fun iniPresenter() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("network_change_state_action")
        view!!.currentActivity.registerReceiver(peanutReceiver, intentFilter)
        Log.d("WifiStatusPresenter", "iniPresenter")
        goToConnectWifi()
    }

    override fun onDestroy() {
        super.onDestroy()
        view!!.currentActivity.unregisterReceiver(peanutReceiver)
    }

    /**
     * The checks run in order: login first, then a non-empty mobile number, which OpenNetSource
     * sends to openNet. Without a login, LoginActivity opens and no state query runs.
     * TextUtils.isEmpty treats a null number as empty, which opens the bind dialog.
     */
    fun connectWifi(clickSwitch: Boolean = false) {
        if (!UserManagerStatus.getInstance().isLogin()) {
            LoginActivity.startActivity(view!!.currentActivity)
            return
        }
        if (TextUtils.isEmpty(UserManager.getInstance().mobile)) {
            openBindPhoneDialog(clickSwitch)
        } else {
            goToConnectWifi(clickSwitch)
        }
    }

    /**
     * clickSwitch separates a user's switch request from a passive refresh. Example: state 7 with
     * clickSwitch true logs the switch event and calls scanWifi. With false it calls useOtherWifi,
     * which only shows the current SSID and checks for target Wi-Fi.
     */
    private fun goToConnectWifi(clickSwitch: Boolean = false) {
        val connectOb = object : DisposableObserver<Int>() {
            // This can run more than once per subscription, because NetworkStateCallback keeps the
            // stream open after state 9.
            override fun onNext(currNetworkState: Int) {
                Log.d("WifiStatusPresenter", "currNetworkState:$currNetworkState")
                when (currNetworkState) {
                    1, 2//未连接wifi
                    -> {
                        wifiClose()
                        if (clickSwitch) {
                            ToastUtil.showMessage("WiFi未打开,请参照下面的提示打开WiFi")
                        }
                    }
                    3, 4//未连接wifi
                    -> {
                        if (clickSwitch) {
                            //待连接地铁wifi,点击了切换wifi
                            StatisticsManager.eventWifiStatusActivityFindWifi()
                            scanWifi()
                        } else {
                            wifiOpen()
                        }
                    }
                    5//已连接地铁wifi
                    -> {
                        useMetroWifi()
                    }
                    6//连接地铁wifi后开通上网
                    -> {
                        openNet()
                    }
                    7, 8//待切换地铁wifi
                    -> {
                        if (clickSwitch) {
                            //待连接地铁wifi,点击了切换wifi
                            StatisticsManager.eventWifiStatusActivitySwitchWifi()
                            scanWifi()
                        } else {
                            useOtherWifi()
                        }
                    }

                    9//网络诊断中
                    -> {
                        // Only the first state 9 in the presenter's life shows the success UI.
                        if (first9) {
                            wifiConnet()
                            first9 = false
                        }
                    }
                    // State 10 shows the failure text and scans whether or not clickSwitch is set.
                    10 -> {
                        view!!.showWaitingConnectUI()
                        view!!.updateWaitingUI("未连接WiFi", "连接失败", "查找WiFi")
                        scanWifi()
                    }

                    else -> {

                    }
                }
            }

            // An error from the state query leaves the UI unchanged.
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }
        }
        // subscribeOn issues the SDK call from the main thread, and observeOn keeps view updates
        // there. Adding the observer to the composite lets it be disposed with the others.
        Observable.create(NetworkStateSource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(connectOb)
        mCompositeDisposable.add(connectOb)
    }

    /**
     * Reads the SDK state again rather than using the code from onNext. State 1 gets the
     * mobile-data text, and any other state, such as 2, gets the failure text.
     */
    fun wifiClose() {
        view!!.showWaitingConnectUI()
        if (SDKTools.getInstance().currNetworkState == 1) {
            view!!.updateWaitingUI("未连接WiFi", "正在使用移动数据网络", "查找WiFi")
        } else {
            view!!.updateWaitingUI("未连接WiFi", "连接失败", "查找WiFi")
        }
    }

    fun wifiOpen() {
        view!!.showWaitingConnectUI()
        view!!.updateWaitingUI("未连接WiFi", "", "查找WiFi")
    }

    /**
     * The button text depends on isMetroWiFi: a metro network shows the checking text, and any
     * other network offers to switch.
     */
    fun wifiConnet() {
        Log.d("WifiStatusPresenter", "wifiConnet")
        val name = SDKTools.getInstance().wiFiSSID
        view!!.showConnectSuccessUI()
        view!!.updateSuccessUI(
            name, "已经成功连接${name}",
            if (SDKTools.getInstance().isMetroWiFi) "检测网络状态中" else "切换Wifi"
        )
    }


    /**
     * Shows the current SSID at first. getWifiListShowTip may then replace the subtitle and button
     * once the target list answers.
     */
    fun useOtherWifi() {
        view!!.showWaitingConnectUI()
        view!!.updateWaitingUI(SDKTools.getInstance().wiFiSSID, "", "查找WiFi")
        getWifiListShowTip()
    }

    /**
     * Reached from state 5 and from a 1001 result in openNet. It also starts getWifiListShowTip,
     * whose callbacks write to the waiting UI fields.
     */
    fun useMetroWifi() {
        StatisticsManager.eventConnectWifiSuccess()
        Log.d("WifiStatusPresenter", "useMetroWifi")
        val name = SDKTools.getInstance().wiFiSSID
        view!!.showConnectSuccessUI()
        view!!.updateSuccessUI(
            name, "已经成功连接${name}",
            "使用中"
        )
        getWifiListShowTip()
    }

    /**
     * Only whether a target network exists matters; the emitted ScanResult is not read. Found
     * gives the connect prompt, and an empty list arrives as onError and restores the find button.
     */
    private fun getWifiListShowTip() {
        val connectOb = object : DisposableObserver<ScanResult>() {
            override fun onNext(it: ScanResult) {
                view!!.updateWaitingUI(
                    SDKTools.getInstance().wiFiSSID,
                    "检测到可以连接的免费地铁WiFi", "连接WiFi"
                )
            }

            override fun onError(e: Throwable) {
                view!!.updateWaitingUI(SDKTools.getInstance().wiFiSSID, "", "查找WiFi")
            }

            override fun onComplete() {
            }
        }
        Observable.create(TargetWifiListSource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(connectOb)
        mCompositeDisposable.add(connectOb)
    }

    /**
     * The first ScanResult goes straight to connectTargetWifi. A missing target network arrives as
     * onError.
     */
    fun scanWifi() {
        StatisticsManager.eventWifiStatusActivityShow(2)
        val connectOb = object : DisposableObserver<ScanResult>() {
            override fun onNext(it: ScanResult) {
                connectTargetWifi(it)
            }

            override fun onError(e: Throwable) {
                // GPS state picks the message. When GPS is off, the location settings screen also
                // opens. Both branches end on the failure UI.
                if (LocationUtils.isOPenGPS(view!!.currentActivity)) {
                    ToastUtil.showMessage("连接失败,请重试!")
                } else {
                    ToastUtil.showMessage("为了更好的为您服务，请您打开您的GPS!")
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    view!!.currentActivity.startActivity(intent)
                }
                view!!.showWaitingConnectUI()
                view!!.updateWaitingUI("未连接地铁WiFi", "连接失败", "查找WiFi")
            }

            override fun onComplete() {
            }
        }
        Observable.create(ScanWifiSource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(connectOb)
        mCompositeDisposable.add(connectOb)
        view!!.showConnectingUI()
    }

    /**
     * Result 6001 moves on to openNet. Any other code shows the failure UI, and errors change
     * nothing.
     */
    private fun connectTargetWifi(scanResult: ScanResult) {
        StatisticsManager.eventWifiStatusActivityShow(2)
        val connectOb = object : DisposableObserver<Int>() {
            override fun onNext(it: Int) {
                if (it != 6001) {
                    view!!.showWaitingConnectUI()
                    view!!.updateWaitingUI("未连接WiFi", "连接失败", "查找WiFi")
                } else {
                    openNet()
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {

            }
        }
        Observable.create(ConnectTargetWifiSource(scanResult))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(connectOb)
        mCompositeDisposable.add(connectOb)
        view!!.showConnectingUI()
    }

    /**
     * Statistics record 2 at the start, then 1 on failure or 0 on success. unSubscribe runs before
     * the new observer is added, so it cannot affect this request.
     */
    fun openNet() {
        StatisticsManager.eventWifiStatusActivityShow(2)
        unSubscribe()
        val connectOb = object : DisposableObserver<Int>() {
            override fun onNext(it: Int) {
                // Only 1001 counts as success. Any other code logs a failure and offers a retry.
                if (it != 1001) {
                    StatisticsManager.eventConnectWifiFailure()
                    var wiFiSSID = SDKTools.getInstance().wiFiSSID
                    // An empty or null SSID falls back to a fixed label so the failure UI still
                    // has a title.
                    if (TextUtils.isEmpty(wiFiSSID)) {
                        wiFiSSID = "地铁WiFi"
                    }
                    view!!.showWaitingConnectUI()
                    view!!.updateWaitingUI(wiFiSSID, "连接失败,请重试!", "重试")
                    StatisticsManager.eventWifiStatusActivityShow(1)
                } else {
                    useMetroWifi()
                    StatisticsManager.eventWifiStatusActivityShow(0)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {

            }
        }
        Observable.create(OpenNetSource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(connectOb)
        mCompositeDisposable.add(connectOb)
        view!!.showConnectingUI()
    }

    /**
     * An inner class so it can call the presenter. Intents with any other action, or a null
     * intent, match no branch and are ignored.
     */
    inner class PeanutWifiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "network_change_state_action" -> {
                    goToConnectWifi()
                }
            }
        }
    }

    /**
     * After loginSuccess it calls goToConnectWifi directly, skipping connectWifi's login and
     * mobile checks, and keeps the caller's clickSwitch.
     */
    private fun openBindPhoneDialog(clickSwitch: Boolean) {
        BindPhoneDialog(view!!.currentActivity, object : BindPhoneDialog.OnOperationListener {
            override fun loginSuccess() {
                goToConnectWifi(clickSwitch)
            }
        }).show()
    }

    /**
     * Same as connectWifi with clickSwitch true, so states 3, 4, 7 and 8 start a scan-and-connect.
     */
    fun switchWifi() {
        connectWifi(true)
    }

}
