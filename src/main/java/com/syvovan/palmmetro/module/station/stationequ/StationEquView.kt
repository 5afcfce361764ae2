/*
 * Callback through which the presenter delivers the built facility rows to the screen.
 */
package com.syvovan.palmmetro.module.station.stationequ

import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem
import com.seldarel.commonlib.mvp.ViewTemplate

interface StationEquView : ViewTemplate {
    fun updateMetroEquinfo(list: MutableList<MetroEquinfoBeanItem>)
}
