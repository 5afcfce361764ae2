/*
 * MetroTimeFragment implements this contract so that MetroTimePresenter can push the finished time
 * list to it.
 */
package com.syvovan.palmmetro.module.station.metrotime

import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean
import com.seldarel.commonlib.mvp.ViewTemplate

interface MetroTimeView : ViewTemplate {

    fun updateMetroTimes(list: MutableList<MetroTraintimeBean>)
}
