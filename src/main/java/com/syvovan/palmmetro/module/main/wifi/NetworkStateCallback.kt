/*
 * Passes each network state code from the SDK to the emitter. The stream completes after any code
 * other than 9, so one request can yield several codes.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.fenvemex.connectsdk.callback.RequestCallback

import io.reactivex.ObservableEmitter

internal class NetworkStateCallback(
    private val emitter: ObservableEmitter<Int>
) : RequestCallback {
    override fun requestCallback(currentState: Int) {
        //状态返回码
        emitter.onNext(currentState)
        //状态9时不结束,等待后续状态
        if (currentState != 9) {
            emitter.onComplete()
        }
    }
}
