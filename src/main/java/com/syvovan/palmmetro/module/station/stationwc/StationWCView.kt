/*
 * The contract the presenter uses to give the fragment its display strings.
 */
package com.syvovan.palmmetro.module.station.stationwc

import com.seldarel.commonlib.mvp.ViewTemplate

interface StationWCView : ViewTemplate {
    fun updateWCInfo(list: MutableList<String>)
}
