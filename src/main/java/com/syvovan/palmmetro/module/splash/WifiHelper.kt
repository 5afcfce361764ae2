/*
 * Drives an automatic network connection through ConnectSDK and SDKTools, wrapping each
 * callback-based SDK call in an RxJava Observable that is subscribed and observed on the main
 * thread. goToConnectWifi reads the current network state and, depending on its value, either
 * scans for the target Wi-Fi or goes straight to openNet. A scan hands the first network found to
 * connectTargetWifi, whose result may in turn lead to openNet. Every chained subscription is kept
 * in one CompositeDisposable, which openNet and onDestroy clear, while openWifiDirect is a
 * separate request that keeps no subscription.
 */
package com.syvovan.palmmetro.module.splash

import android.net.wifi.ScanResult
import android.util.Log

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.fenvemex.connectsdk.ConnectSDK
import com.fenvemex.connectsdk.SDKTools
import com.fenvemex.connectsdk.callback.GetWiFiCallback
import com.fenvemex.connectsdk.callback.RequestCallback
import com.seldarel.commonlib.utils.AppInfoUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class WifiHelper {

    /**
     * Tracks every pending chained request so onDestroy can dispose them together.
     */
    private val mCompositeDisposable =  CompositeDisposable()

    /**
     * 自动打开上网功能
     */
    fun openWifiDirect() {
        // Nothing happens unless the user is logged in and this runs in the application's main
        // process, and the SDK's result code is ignored.
        if (UserManagerStatus.getInstance().isLogin()&&AppInfoUtils.isMainProcess(App.getInstance().application)) {
            ConnectSDK.getInstance().openNet(false,"", UserManager.getInstance().mobile, object : RequestCallback {
                override fun requestCallback(p0: Int) {

                }
            })
        }
    }

    /**
     * byUser only gates states 3, 4, 7 and 8, while state 10 always scans and state 6 always goes
     * to openNet. Any other state does nothing, so goToConnectWifi(false) with state 4 ends
     * without a scan.
     */
    fun goToConnectWifi(byUser:Boolean = true){
        val subscriber = object : DisposableObserver<Int>() {
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onNext(currNetworkState: Int) {
                Log.d("WifiStatusPresenter", "currNetworkState:$currNetworkState")
                when (currNetworkState) {
                    3, 4 -> if (byUser)scanWifi()
                    7, 8 -> if (byUser)scanWifi()
                    10 -> scanWifi()
                    6 -> openNet()
                    else -> {
                    }
                }
            }
        }

        // The stream stays open when the SDK reports 9, so later callbacks can still deliver
        // states, and it completes on any other value.
        Observable.create(ObservableOnSubscribe<Int> {
            SDKTools.getInstance()
                    .getCurrNetworkState(object : RequestCallback {
                        override fun requestCallback(i: Int) {
                            it.onNext(i)
                            if (i != 9) it.onComplete()
                        }
                    })
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

        mCompositeDisposable.add(subscriber)
    }

    /**
     * 搜寻网络、连接网络
     */
    private fun scanWifi(){
        // The same statistics event with argument 2 is recorded again in connectTargetWifi, so one
        // scan that finds a network records it twice.
        StatisticsManager.eventWifiStatusActivityShow(2)
        val subscriber = object : DisposableObserver<ScanResult>() {
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }

            override fun onNext(it: ScanResult) {
                connectTargetWifi(it)
            }
        }

        Observable.create<ScanResult> { observer ->
            SDKTools.getInstance()
                .getTargetWiFiList(object :  GetWiFiCallback{
                    override fun getWiFiListCallback(p0: Int, p1: MutableList<ScanResult>?) {
                        // Only the first entry of the list is used. A null or empty list ends the
                        // stream with an error that the observer ignores.
                        if (p1!=null&&p1!!.size>0){
                            observer.onNext(p1!!.get(0))
                        }else{
                            observer.onError(Exception("not found metro wifi"))
                        }
                        observer.onComplete()
                    }
                },false)
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

        mCompositeDisposable.add(subscriber)

    }

    /**
     * 连接指定网络
     * @param scanResult
     */
    private fun connectTargetWifi(scanResult: ScanResult){
        StatisticsManager.eventWifiStatusActivityShow(2)

        val subscriber = object : DisposableObserver<Int>() {
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onNext(it: Int) {
                // Only result 6001 continues to openNet. Any other connection result ends the flow
                // silently.
                if (it == 6001) {
                    openNet()
                }
            }
        }

        Observable.create<Int> { observer ->
            SDKTools.getInstance()
                .connTargetWifi(scanResult,object : RequestCallback {
                    override fun requestCallback(p0: Int) {
                        observer.onNext(p0)
                        observer.onComplete()
                    }
                })
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

        mCompositeDisposable.add(subscriber)
    }

    /**
     * 请求openNet
     */
    private fun openNet() {
        // Clearing first disposes every scan and connect subscription still pending, including the
        // one whose onNext led here, so only the openNet request stays tracked.
        onDestroy()
        val subscriber = object : DisposableObserver<Int>() {
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

            override fun onNext(p0: Int) {
            }
        }

        Observable.create(ObservableOnSubscribe<Int> {
            // Unlike openWifiDirect, this overload takes no boolean flag, and its result is passed
            // on but ignored by the observer.
            ConnectSDK.getInstance().openNet("", UserManager.getInstance().mobile, object : RequestCallback {
                override fun requestCallback(i: Int) {
                    it.onNext(i)
                    it.onComplete()
                }
            })
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)

        mCompositeDisposable.add(subscriber)

    }

    /**
     * clear() rather than dispose() keeps the container usable, so goToConnectWifi can still add
     * subscriptions after this call.
     */
    fun onDestroy(){
        mCompositeDisposable.clear()
    }

}
