/*
 * Lists ask options, one row each, with every row showing the option's tname.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive.ask

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByAskOption
import com.seldarel.commonlib.base.adapter.SuperAdapter

class AdventureMsgByAskAdapter(context: Context) : SuperAdapter<SendMessageToAdventureByAskOption>(context) {

    init {
        addItemType(R.layout.adapter_adventure_msg_by_ask)
    }

    /**
     * Every row uses the single layout that init registers.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: SendMessageToAdventureByAskOption) {
        helper.setText(R.id.tv, bean.tname)
    }
}
