/*
 * Each subscription calls ConnectSDK.openNet with an empty first argument and the user's mobile
 * number, and OpenNetCallback delivers the result. The number is read from UserManager at
 * subscription time.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.syvovan.commonmodel.manager.user.UserManager
import com.fenvemex.connectsdk.ConnectSDK

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object OpenNetSource : ObservableOnSubscribe<Int> {
    override fun subscribe(observer: ObservableEmitter<Int>) {
        val connectSDK = ConnectSDK.getInstance()
        val openNetCallback = OpenNetCallback(observer)
        connectSDK.openNet("", UserManager.getInstance().mobile, openNetCallback)
    }
}
