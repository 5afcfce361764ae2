/*
 * Reads the exits list stored under the fragment's STATIONEXITINFO key from the view's Bundle. It
 * passes the list straight to updateStationExits.
 */
package com.syvovan.palmmetro.module.station.staionexit

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean

class StaionExitPresenter(view: StaionExitView) : AbstractPresenter<StaionExitView>(view) {
    fun getStationExits() {
        val exits = view.getBundle()
            .getParcelableArrayList<MetroExitsBean>(StaionExitFramgent.STATIONEXITINFO)
        view.updateStationExits(exits)
    }
}
