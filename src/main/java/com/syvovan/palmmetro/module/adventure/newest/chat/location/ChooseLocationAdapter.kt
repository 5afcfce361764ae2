/*
 * Lists nearby place results and marks at most one of them as chosen with an icon. The chosen
 * index starts at -1, so nothing is marked and getChooseItem returns null until choose is called
 * with a valid row.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.content.Context
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class ChooseLocationAdapter(context: Context) : SuperAdapter<PoiItem>(context) {
    /*选中的item索引*/
    private var choosePosition = -1

    init {
        addItemType(R.layout.adapter_choose_chat_loction)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: PoiItem) {
        helper.setText(R.id.tvName, bean.title)
        helper.setText(R.id.tvAddress, bean.cityName + bean.adName + bean.snippet)
        // Only the row whose position equals the chosen index shows the icon; every other row
        // hides it.
        helper.setVisible(R.id.iv, position == choosePosition)
    }

    fun choose(position: Int) {
        this.choosePosition = position
        // The whole list is redrawn so the row that was marked before loses its icon.
        notifyDataSetChanged()
    }

    /**
     * 获取选中的item对象
     */
    fun getChooseItem(): PoiItem? {
        if (getData().size == 0)
            return null
        // Any index outside the data, including the starting -1 or one left behind after the list
        // shrinks, gives null.
        return if (choosePosition in 0 until data.size) data[choosePosition] else null
    }

}
