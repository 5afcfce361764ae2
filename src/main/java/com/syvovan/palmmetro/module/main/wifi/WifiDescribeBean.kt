package com.syvovan.palmmetro.module.main.wifi

import android.support.annotation.DrawableRes

/**
 * One step of the "how to connect" guide on the WiFi status screen: the step text and its picture.
 */
data class WifiDescribeBean(val text: String, @DrawableRes val res: Int)
