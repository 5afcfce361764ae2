/*
 * Singleton source: each subscription requests the target Wi-Fi list from SDKTools, passing false,
 * and ScanWifiCallback turns the list into one ScanResult.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.net.wifi.ScanResult

import com.fenvemex.connectsdk.SDKTools

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object ScanWifiSource : ObservableOnSubscribe<ScanResult> {
    override fun subscribe(observer: ObservableEmitter<ScanResult>) {
        SDKTools.getInstance().getTargetWiFiList(ScanWifiCallback(observer), false)
    }
}
