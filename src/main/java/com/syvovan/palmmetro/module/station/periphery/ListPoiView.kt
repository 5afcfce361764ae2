/*
 * Callbacks the presenter uses to deliver a POI batch or report failure.
 */
package com.syvovan.palmmetro.module.station.periphery

import com.seldarel.commonlib.mvp.ViewTemplate

interface ListPoiView : ViewTemplate {

    fun updatePOIS(pois: List<StationPoiItem>)

    fun errorPOIS()

}
