/*
 * Shows search suggestion tips in the same row layout as the nearby list, with no row marked as
 * chosen.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import android.content.Context
import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class ChooseLocationBySearchAdapter(context: Context) :
    SuperAdapter<Tip>(context) {

    init {
        addItemType(R.layout.adapter_choose_chat_loction)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: Tip) {
        helper.setText(R.id.tvName, bean.name)
        // District and address are joined with no separator between them.
        helper.setText(R.id.tvAddress, bean.district + bean.address)
    }

}
