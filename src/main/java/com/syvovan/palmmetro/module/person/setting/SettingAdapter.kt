/*
 * Binds SettingItemBean rows into one of two registered layouts, picked by each bean's type field.
 * The init block maps each type to a layout, and getDefItemViewType tells the base adapter which
 * one to use. convert then fills the head row with a circular avatar, a name and an ID, and every
 * other row with an icon and a label.
 */
package com.syvovan.palmmetro.module.person.setting

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class SettingAdapter(context: Context) : SuperAdapter<SettingItemBean>(context) {
    init {
        addItemType(SettingItemBean.TYPE_HEAD, R.layout.adapter_setting_head)
        addItemType(SettingItemBean.TYPE_ITEM, R.layout.adapter_setting)
    }

    override fun getDefItemViewType(bean: SettingItemBean): Int {
        return bean.type
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: SettingItemBean) {
        //根据条目类型不同 设置不同的控件UI
        when (getDefItemViewType(bean)) {
            SettingItemBean.TYPE_HEAD -> {
                ImageUtils.getInstance().with(mContext).displayCircle(bean.picUrl)
                    .into(helper.getView(R.id.iv))
                helper.setText(R.id.tvName, bean.text)
                // For head rows, drawableRes holds the numeric ID rather than an image, so a value
                // of 1024 shows "ID:1024".
                helper.setText(R.id.tvId, "ID:${bean.drawableRes}")
            }
            else -> {
                // Any type other than TYPE_HEAD is bound as a normal icon-and-label row.
                helper.setImageResource(R.id.iv, bean.drawableRes)
                helper.setText(R.id.tv, bean.text)
            }
        }

    }


}
