/*
 * Binds each string item to the tv_location text of the adapter_station_wc row, which init
 * registers as the only item type.
 */
package com.syvovan.palmmetro.module.station.stationwc

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class StationWCAdapter(context: Context) : SuperAdapter<String>(context) {

    override fun convert(position: Int, helper: BaseViewHolder, bean: String) {
        helper.getView<TextView>(R.id.tv_location).text = bean
    }

    init {
        // Every row uses this one layout.
        addItemType(R.layout.adapter_station_wc)
    }
}
