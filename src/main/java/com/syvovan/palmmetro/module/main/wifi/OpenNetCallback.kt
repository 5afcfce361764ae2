/*
 * Makes the open-net callback a one-value Observable: the result code is emitted and the stream
 * completes at once.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.fenvemex.connectsdk.callback.RequestCallback

import io.reactivex.ObservableEmitter

internal class OpenNetCallback(private val observer: ObservableEmitter<Int>) :
    RequestCallback {
    override fun requestCallback(openNetResult: Int) {
        observer.onNext(openNetResult)
        observer.onComplete()
    }
}
