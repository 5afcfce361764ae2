/*
 * Lets Observable.create start a connect attempt for the given ScanResult. Each subscription calls
 * SDKTools.connTargetWifi once, and ConnectTargetWifiCallback delivers the result code.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.net.wifi.ScanResult

import com.fenvemex.connectsdk.SDKTools

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ConnectTargetWifiSource(private val scanResult: ScanResult) :
    ObservableOnSubscribe<Int> {

    override fun subscribe(observer: ObservableEmitter<Int>) {
        SDKTools.getInstance().connTargetWifi(scanResult, ConnectTargetWifiCallback(observer))
    }
}
