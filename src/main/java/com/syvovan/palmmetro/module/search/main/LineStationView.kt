/*
 * Callbacks through which the presenter hands over station lists and a parsed line color.
 */
package com.syvovan.palmmetro.module.search.main

import com.syvovan.commonmodel.model.MetroStat
import com.seldarel.commonlib.mvp.ViewTemplate

interface LineStationView : ViewTemplate {
    fun updateStations(list: List<MetroStat>)
    fun updateSwitchColor(lineColor: Int)
}
