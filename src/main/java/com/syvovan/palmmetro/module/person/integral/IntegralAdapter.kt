/*
 * Adapts a list of strings to a single row layout; convert binds nothing, so each row appears
 * exactly as inflated.
 */
package com.syvovan.palmmetro.module.person.integral

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class IntegralAdapter(context: Context) : SuperAdapter<String>(context) {

    override fun convert(position: Int, helper: BaseViewHolder?, bean: String?) {
    }

    init {
        addItemType(R.layout.adapter_integral)
    }
}
