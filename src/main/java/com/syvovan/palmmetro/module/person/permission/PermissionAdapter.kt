/*
 * Binds each PermissionBean to the adapter_permission row layout, filling in the title, the
 * description and a status label whose text and colour depend on whether the group is granted.
 */
package com.syvovan.palmmetro.module.person.permission

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class PermissionAdapter(context: Context) : SuperAdapter<PermissionBean>(context) {

    init {
        addItemType(R.layout.adapter_permission)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: PermissionBean) {
        helper.setText(R.id.tv_title, bean.title)
        helper.setText(R.id.tv_desc, bean.desc)
        // A granted group shows the "allowed" label in grey; a missing one shows "go to settings"
        // in the highlight colour.
        helper.setText(R.id.tv_check, if (bean.checked) "已允许" else "去设置")
        helper.getView<TextView>(R.id.tv_check).setTextColor(ContextCompat.getColor(mContext, if (bean.checked) R.color.text_color_b7b7b7 else R.color.color_07ddb6))
    }
}
