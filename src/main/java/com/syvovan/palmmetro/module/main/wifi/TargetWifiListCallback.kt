/*
 * Handles the same list callback as ScanWifiCallback and behaves the same way. Subscribers get the
 * first ScanResult, or an error when the list is null or empty.
 */
package com.syvovan.palmmetro.module.main.wifi

import android.net.wifi.ScanResult

import com.fenvemex.connectsdk.callback.GetWiFiCallback

import io.reactivex.ObservableEmitter

internal class TargetWifiListCallback(private val observer: ObservableEmitter<ScanResult>) :
    GetWiFiCallback {
    override fun getWiFiListCallback(code: Int, list: List<ScanResult>?) {
        if (list != null && list.size > 0) {
            observer.onNext(list[0])
        } else {
            observer.onError(Exception("not found metro wifi"))
        }
        observer.onComplete()
    }
}
