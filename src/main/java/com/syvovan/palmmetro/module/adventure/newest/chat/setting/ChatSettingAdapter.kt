/*
 * Binds ChatSettingBean rows to one of three layouts: a profile header, a text row with a switch,
 * or a plain text row. The bean's getViewType picks the layout. convert fills only the views of
 * that layout. Switch changes go to the Callback together with the row's current adapter position.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

import android.content.Context
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.chad.library.adapter.base.BaseViewHolder

class ChatSettingAdapter(context: Context, val callback: Callback) : SuperAdapter<ChatSettingBean>(context) {

    companion object {
        const val VIEW_TYPE_HEAD = 0
        const val VIEW_TYPE_SWITCH = 1
        const val VIEW_TYPE_NORMAL = 2
    }

    interface Callback {
        fun onCheckChange(adapter: ChatSettingAdapter, position: Int, isChecked: Boolean)
    }

    /**
     * These keys must match the values 0, 1 and 2 that ChatSettingBean.getViewType returns.
     * Otherwise rows would have no registered layout.
     */
    init {
        addItemType(VIEW_TYPE_HEAD, R.layout.adapter_chat_setting_head)
        addItemType(VIEW_TYPE_SWITCH, R.layout.adapter_chat_setting_switch)
        addItemType(VIEW_TYPE_NORMAL, R.layout.adapter_chat_setting_normal)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: ChatSettingBean) {
        when (getDefItemViewType(bean)) {
            VIEW_TYPE_HEAD -> {
                // Loads headUrl as a circular image into ivHead.
                ImageUtils.getInstance().with(mContext).displayCircle(bean.headUrl).into(helper.getView<ImageView>(R.id.ivHead))
                helper.setText(R.id.tvName, bean.name)
                helper.setText(R.id.tvDesc, bean.desc)
                helper.setText(R.id.tvNickName, "昵称：" + bean.nickName)
            }
            VIEW_TYPE_SWITCH -> {
                helper.setText(R.id.tv, bean.name)
                helper.getView<Switch>(R.id.switchView).isChecked = bean.isOpenSwitch
                helper.getView<Switch>(R.id.switchView).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // Reads helper.adapterPosition when the toggle happens rather than when
                        // the row is bound, so the position stays current after the list changes.
                        callback.onCheckChange(this@ChatSettingAdapter, helper.adapterPosition, isChecked)
                    }
                })
            }
            VIEW_TYPE_NORMAL -> {
                helper.setText(R.id.tv, bean.name)
            }
        }
    }

    /**
     * For example, a bean of TYPE_TOP (2) maps to 1, which is VIEW_TYPE_SWITCH.
     */
    override fun getDefItemViewType(bean: ChatSettingBean) = bean.getViewType()
}
