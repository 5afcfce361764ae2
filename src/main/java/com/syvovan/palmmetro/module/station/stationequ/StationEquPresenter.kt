/*
 * Turns a station's facility bean into display rows. It reads the bean from the view's Bundle and
 * makes one row for each category whose list is non-null and non-empty. The order is fixed:
 * barrier-free, then ATM, then recharge machine. The rows are then sent to updateMetroEquinfo.
 */
package com.syvovan.palmmetro.module.station.stationequ

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBean
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem

class StationEquPresenter(view: StationEquView) : AbstractPresenter<StationEquView>(view) {
    fun getStationEqu() {
        // Stays empty when all three lists are null or empty, which makes the fragment show its
        // empty-state tip.
        val list = ArrayList<MetroEquinfoBeanItem>()
        val metroEquinfoBean =
            view.getBundle().getParcelable<MetroEquinfoBean>(StationEquFragment.STATIONEQUNFO)

        if (metroEquinfoBean.barrierfreelist != null && !metroEquinfoBean.barrierfreelist.isEmpty()) {
            val equinfoBeanItem = MetroEquinfoBeanItem()
            equinfoBeanItem.icon = R.drawable.pic_metro_device_barrier_free
            equinfoBeanItem.name = "便民设施"
            // Barrier-free entries are joined with line breaks so each sits on its own line, e.g.
            // ["Lift","Ramp"] gives "Lift\nRamp". The other categories use the default comma.
            equinfoBeanItem.content = joinString(metroEquinfoBean.barrierfreelist, "\n")
            list.add(equinfoBeanItem)
        }

        if (metroEquinfoBean.atmlist != null && !metroEquinfoBean.atmlist.isEmpty()) {
            val equinfoBeanItem = MetroEquinfoBeanItem()
            equinfoBeanItem.icon = R.drawable.pic_metro_device_atm
            equinfoBeanItem.name = "ATM"
            equinfoBeanItem.content = joinString(metroEquinfoBean.atmlist)
            list.add(equinfoBeanItem)
        }

        if (metroEquinfoBean.rechargelist != null && !metroEquinfoBean.rechargelist.isEmpty()) {
            val equinfoBeanItem = MetroEquinfoBeanItem()
            equinfoBeanItem.icon = R.drawable.pic_metro_device_charge
            equinfoBeanItem.name = "充值机"
            equinfoBeanItem.content = joinString(metroEquinfoBean.rechargelist)
            list.add(equinfoBeanItem)
        }

        view.updateMetroEquinfo(list)
    }

    /**
     * fix is placed only between entries and never at the ends, so a single entry comes back
     * unchanged.
     */
    private fun joinString(list: List<String>, fix: String = "、"): String {
        val sb = StringBuilder()
        val size = list.size
        for (i in 0 until size) {
            if (i > 0) sb.append(fix)
            sb.append(list[i])
        }
        return sb.toString()
    }
}
