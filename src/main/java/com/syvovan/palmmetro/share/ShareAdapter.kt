/*
 * List adapter for share options that uses one row layout. convert fills each row's label and icon
 * from a ShareItemBean.
 */
package com.syvovan.palmmetro.share

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class ShareAdapter(context: Context) : SuperAdapter<ShareItemBean>(context) {
    init {
        addItemType(R.layout.adapter_share)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: ShareItemBean) {
        helper.setText(R.id.tv, bean.text)
        // res must be a drawable resource id, because it is passed straight to setImageResource.
        helper.setImageResource(R.id.iv, bean.res)
    }
}
