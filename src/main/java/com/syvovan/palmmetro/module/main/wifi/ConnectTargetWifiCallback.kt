/*
 * Turns the SDK's connect-to-target-Wi-Fi callback into Rx events: the one result code is emitted,
 * then the stream completes.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.fenvemex.connectsdk.callback.RequestCallback

import io.reactivex.ObservableEmitter

internal class ConnectTargetWifiCallback(private val observer: ObservableEmitter<Int>) :
    RequestCallback {
    override fun requestCallback(connectTargetWifiResult: Int) {
        //连接结果
        observer.onNext(connectTargetWifiResult)
        observer.onComplete()
    }
}
