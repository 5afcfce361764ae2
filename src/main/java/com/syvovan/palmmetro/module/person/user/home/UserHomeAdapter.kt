/*
 * Lists plain strings in a recyclable list. Each item uses one layout, and its text view is filled
 * with the string.
 */
package com.syvovan.palmmetro.module.person.user.home

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class UserHomeAdapter(context: Context): SuperAdapter<String>(context) {

    init {
        // Only one item type is registered, so every row uses this layout.
        addItemType(R.layout.adapter_user_home)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: String) {
        helper.setText(R.id.tv, bean)
    }

}
