/*
 * Contract through which the presenter hands the fragment city rows and letter positions.
 */
package com.syvovan.palmmetro.module.selectcity.citylist

import com.syvovan.palmmetro.service.metro.response.CityBean
import com.seldarel.commonlib.mvp.ViewTemplate

interface CityListView : ViewTemplate {
    fun updateCityList(list: List<CityBean>, kvPrefix:Map<String, Int>)
}
