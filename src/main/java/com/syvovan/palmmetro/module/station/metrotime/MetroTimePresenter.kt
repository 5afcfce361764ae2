/*
 * Copies the station times from the view's arguments into a new mutable list and adds one blank
 * MetroTraintimeBean at the end. It then pushes that list to the view, so the argument list itself
 * is left unchanged.
 */
package com.syvovan.palmmetro.module.station.metrotime

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean

class MetroTimePresenter(view: MetroTimeView) : AbstractPresenter<MetroTimeView>(view) {

    fun getStationTimes() {
        val metroTimes =
            view.getBundle().getParcelableArrayList<MetroTraintimeBean>(MetroTimeFragment.STATIONLINEINFO)
        val list = mutableListOf<MetroTraintimeBean>()
        list.addAll(metroTimes)
        // extra empty entry at the end of the list
        list.add(MetroTraintimeBean())

        view.updateMetroTimes(list)
    }
}
