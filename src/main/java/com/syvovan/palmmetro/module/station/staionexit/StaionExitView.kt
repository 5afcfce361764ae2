/*
 * Callback through which the presenter delivers a station's exits to the screen.
 */
package com.syvovan.palmmetro.module.station.staionexit

import com.syvovan.palmmetro.service.metro.response.MetroExitsBean
import com.seldarel.commonlib.mvp.ViewTemplate

interface StaionExitView : ViewTemplate {
    fun updateStationExits(exits: List<MetroExitsBean>)
}
