/*
 * Callbacks StationPresenter uses to push loaded station data and the favourite state to the
 * screen.
 */
package com.syvovan.palmmetro.module.station

import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.seldarel.commonlib.mvp.ViewTemplate

interface StationView : ViewTemplate {
    fun updateStationInfo(bean: MetroStatInfo)
    fun updateStationFavoriteStatus(fav: Boolean)
}
