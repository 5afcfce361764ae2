/*
 * Defines the calls the nearby-station presenter makes to show stations or errors, or to clear
 * errors.
 */
package com.syvovan.palmmetro.module.search.main

import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo
import com.seldarel.commonlib.mvp.ViewTemplate

interface NearbyStationView : ViewTemplate {

    fun hideErrorLayout()
    fun updateError(errorInfo: String, is_go: Boolean = false)
    fun updateNearbyStation(nearbyStat: List<MetroNearbyStatInfo>)
}
