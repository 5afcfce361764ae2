/*
 * Singleton source: each subscription asks SDKTools for the current network state, and
 * NetworkStateCallback emits the codes that come back.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.fenvemex.connectsdk.SDKTools

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object NetworkStateSource : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        SDKTools.getInstance().getCurrNetworkState(NetworkStateCallback(emitter))
    }
}
