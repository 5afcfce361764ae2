/*
 * List adapter that shows each recommended award string as one chip, bound from a single item
 * layout.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.award

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class InputInviteAwardAdapter(context: Context) : SuperAdapter<String>(context) {

    init {
        // There is one view type, so every row uses this layout.
        addItemType(R.layout.adapter_input_invite_award)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: String) {
        // The row text is the raw award string.
        helper.setText(R.id.tv, bean)
    }
}
