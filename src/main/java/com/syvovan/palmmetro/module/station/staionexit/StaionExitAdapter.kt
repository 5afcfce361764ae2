/*
 * Binds one station exit to a list row. The exit name is always shown. The nearby places and the
 * bus lines are shown only when their lists have entries, and each list is flattened into a single
 * line by joinString.
 */
package com.syvovan.palmmetro.module.station.staionexit

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean
import com.seldarel.commonlib.base.adapter.SuperAdapter

class StaionExitAdapter(context: Context) : SuperAdapter<MetroExitsBean>(context) {
    init {
        addItemType(R.layout.adapter_station_exit)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroExitsBean) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = bean.exitname

        val tvLocation = helper.getView<TextView>(R.id.tv_location)
        val tvLocationContent = helper.getView<TextView>(R.id.tv_location_content)

        val tvBus = helper.getView<TextView>(R.id.tv_bus)
        val tvBusContent = helper.getView<TextView>(R.id.tv_bus_content)

        // Both views are made visible on every bind before the check. This way a recycled row that
        // was hidden for an exit with no places shows again for an exit that has them.
        tvLocation.visibility = View.VISIBLE
        tvLocationContent.visibility = View.VISIBLE
        if (bean.placelist != null && !bean.placelist.isEmpty()) {
            tvLocationContent.text = joinString(bean.placelist)
        } else {
            tvLocation.visibility = View.GONE
            tvLocationContent.visibility = View.GONE
        }

        tvBus.visibility = View.VISIBLE
        tvBusContent.visibility = View.VISIBLE
        if (bean.buslist != null && !bean.buslist.isEmpty()) {
            tvBusContent.text = joinString(bean.buslist)
        } else {
            tvBus.visibility = View.GONE
            tvBusContent.visibility = View.GONE
        }
    }

    /**
     * Joins the entries with the ideographic comma and adds no trailing separator, e.g.
     * ["A","B","C"] gives "A、B、C". An empty list gives an empty string.
     */
    private fun joinString(list: List<String>): String {
        val sb = StringBuilder()
        val size = list.size
        for (i in 0 until size) {
            if (i > 0) sb.append("、")
            sb.append(list[i])
        }
        return sb.toString()
    }
}
