/*
 * Turns the string list in the view's bundle into at most one display string and pushes it to the
 * view. A missing or empty list yields an empty result.
 */
package com.syvovan.palmmetro.module.station.stationwc

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class StationWCPresenter(view: StationWCView) : AbstractPresenter<StationWCView>(view) {
    fun getWcInfo() {
        val result: MutableList<String> = mutableListOf()
        val tmp = (view!!.getBundle()).getStringArrayList(StationWCFragment.STATIONWCINFO)
        if (tmp != null && !tmp.isEmpty()) {
            result.add(joinString(tmp))
        }
        // An empty result makes the fragment show its empty tip.
        view!!.updateWCInfo(result)
    }

    /**
     * Joins with the ideographic comma, so [A, B, C] gives A、B、C and a one-item list gives that
     * item alone.
     */
    private fun joinString(list: MutableList<String>): String {
        val sb = StringBuilder()
        val size = list.size
        for (index in 0 until size) {
            if (index > 0) {
                sb.append("、")
            }
            sb.append(list[index])
        }
        return sb.toString()
    }
}
