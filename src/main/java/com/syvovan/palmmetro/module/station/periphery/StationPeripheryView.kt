/*
 * View contract extending ViewTemplate with a getter whose location result may be null.
 */
package com.syvovan.palmmetro.module.station.periphery

import com.syvovan.palmmetro.util.LocationResult
import com.seldarel.commonlib.mvp.ViewTemplate

interface StationPeripheryView:ViewTemplate {
    fun getMylocation(): LocationResult?
}
