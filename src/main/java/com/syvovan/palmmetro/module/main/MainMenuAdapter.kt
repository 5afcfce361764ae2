/*
 * Binds MainMenuBean items to rows of the single layout registered in init.
 */
package com.syvovan.palmmetro.module.main

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.widget.item.ItemView

class MainMenuAdapter constructor(context: Context) : SuperAdapter<MainMenuBean>(context) {

    init {
        addItemType(R.layout.view_drawer_header_item)
    }

    /**
     * Sets the row icon from the bean's drawable resource id and fills the ItemView's title and
     * tips from name and tips, where tips is empty unless given.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: MainMenuBean) {
        helper.getView<ImageView>(R.id.icon).setImageResource(bean.icon)
        helper.getView<ItemView>(R.id.itemViewSetting).let {
            it.setTitleText(bean.name)
            it.setTipsText(bean.tips)
        }
    }
}
