/*
 * Receives the presenter's rows, header rows included, to display.
 */
package com.syvovan.palmmetro.module.favorite.station

import com.seldarel.commonlib.mvp.ViewTemplate

interface FavoriteStationView : ViewTemplate {

    fun updateSations(list: List<MetroStatDistanceBean>)
}
