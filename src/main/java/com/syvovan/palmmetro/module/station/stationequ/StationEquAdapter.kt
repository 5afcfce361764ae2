/*
 * Binds one facility entry to a row: its drawable resource as the icon, its name, and its already
 * joined content text.
 */
package com.syvovan.palmmetro.module.station.stationequ

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem
import com.seldarel.commonlib.base.adapter.SuperAdapter

class StationEquAdapter(context: Context) : SuperAdapter<MetroEquinfoBeanItem>(context) {
    init {
        addItemType(R.layout.adapter_station_equ)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroEquinfoBeanItem) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        // icon holds a drawable resource id, which StationEquPresenter sets for each category row
        // it builds.
        ivIcon.setImageResource(bean.icon)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = bean.name
        val tvEntity = helper.getView<TextView>(R.id.tv_content)
        tvEntity.text = bean.content
    }
}
