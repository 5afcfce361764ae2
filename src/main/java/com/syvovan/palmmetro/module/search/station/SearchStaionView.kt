/*
 * Screen contract for station search, with separate callbacks that deliver search matches, search
 * history and nearby-address stations.
 */
package com.syvovan.palmmetro.module.search.station

import com.seldarel.commonlib.mvp.ViewTemplate

interface SearchStaionView :ViewTemplate{

    fun updateSearchSation(list: List<SearchStationBean>)
    fun updateSearchHistory(list: List<SearchStationBean>)
    fun updateSelectNearAddress(list: List<SearchStationBean>)
}
