/*
 * Declares the splash screen's contract: launch intent data, switching between first-run and ad
 * layouts, and ad display.
 */
package com.syvovan.palmmetro.module.splash

import android.net.Uri
import com.syvovan.palmmetro.service.metro.response.SplashInfo
import com.seldarel.commonlib.mvp.ViewTemplate

interface SplashView : ViewTemplate {
    val intentData: Uri?
    fun showUIStatus(isFirst: Boolean)
    fun showAdUI(bean: SplashInfo)
}
