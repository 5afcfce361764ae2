/*
 * Contract for the Wi-Fi status screen: three calls switch the visible panel, and two fill a
 * panel's texts.
 */
package com.syvovan.palmmetro.module.main.wifi

import com.seldarel.commonlib.mvp.ViewTemplate

interface WifiStatusView : ViewTemplate {

    fun showWaitingConnectUI()

    fun showConnectingUI()

    fun showConnectSuccessUI()

    fun updateWaitingUI(name: String, tip: String, buttonText: String)

    fun updateSuccessUI(name: String, tip: String, buttonText: String)
}
