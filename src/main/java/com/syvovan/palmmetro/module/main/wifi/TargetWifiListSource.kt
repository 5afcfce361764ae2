/*
 * Singleton source that requests the target Wi-Fi list from SDKTools, passing false, and reports
 * through TargetWifiListCallback. It serves the tip check rather than the connect flow.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.net.wifi.ScanResult

import com.fenvemex.connectsdk.SDKTools

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object TargetWifiListSource : ObservableOnSubscribe<ScanResult> {
    override fun subscribe(observer: ObservableEmitter<ScanResult>) {
        SDKTools.getInstance().getTargetWiFiList(TargetWifiListCallback(observer), false)
    }
}
