/*
 * Maps each UserInfoAdapterBean to a row layout chosen by its type field and fills that row from
 * the bean's name and value. Layouts are registered per type in init. One-time view setup runs
 * when a holder is created, and row data is written on every bind in convert.
 */
package com.syvovan.palmmetro.module.person.user

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_HEAD
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_LOGOUT
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_NICKNAME
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_OTHER
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_SIGNATURE
import com.syvovan.palmmetro.module.person.user.UserInfoAdapterBean.Companion.TYPE_TAG
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.widget.item.ItemView

class UserInfoAdapter(context: Context)
    : SuperAdapter<UserInfoAdapterBean>(context) {

    init {
        addItemType(TYPE_HEAD, R.layout.adapter_user_info_head)
        addItemType(TYPE_NICKNAME, R.layout.adapter_user_info_nickname)
        addItemType(TYPE_OTHER, R.layout.adapter_user_info_setting)
        addItemType(TYPE_SIGNATURE, R.layout.adapter_user_info_signature)
        // Tag rows reuse the nickname layout, and convert binds nothing for them.
        addItemType(TYPE_TAG, R.layout.adapter_user_info_nickname)
        addItemType(TYPE_LOGOUT, R.layout.adapter_user_info_logout)
    }

    /**
     * Runs once per created holder, so the single-line, end-ellipsized tips setting stays for
     * every reuse of an OTHER row without being reapplied on each bind.
     */
    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        when (viewType) {
            TYPE_OTHER -> {
                val itemView = helper.getView<ItemView>(R.id.itemViewSetting)
                itemView.tvTips.setSingleLine(true)
                itemView.tvTips.ellipsize = TextUtils.TruncateAt.END
            }

        }
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: UserInfoAdapterBean) {
        when (getDefItemViewType(bean)) {
            TYPE_HEAD -> {
                with(bean) {
                    // Loads value as a circular image and shows pic_default_head both while
                    // loading and on error.
                    ImageUtils.getInstance()
                            .with(mContext)
                            .displayCircle(value)
                            .setPlaceHolderResCircle(R.drawable.pic_default_head)
                            .setErrorResCircle(R.drawable.pic_default_head)
                            .into(helper.getView<ImageView>(R.id.rivFullscreenHeader))
                }
            }
            TYPE_OTHER -> {
                val itemView = helper.getView<ItemView>(R.id.itemViewSetting)
                itemView.setTitleText(bean.name)
                itemView.setTipsText(bean.value)
            }
            TYPE_SIGNATURE -> {
                helper.setText(R.id.etSignature, bean.value)
            }
            // Nickname rows also write to the etSignature id, here inside the nickname layout.
            TYPE_NICKNAME -> {
                helper.setText(R.id.etSignature, bean.value)
            }
            TYPE_TAG -> {
            }
            TYPE_LOGOUT -> {
                // Registers the logout button for child clicks, which go to the activity's
                // OnItemChildClickListener rather than to the row's deal.
                helper.addOnClickListener(R.id.btnLogout)
            }
        }
    }

    /**
     * The view type comes straight from the bean, so every bean type must be one of the ids
     * registered in init.
     */
    override fun getDefItemViewType(bean: UserInfoAdapterBean): Int {
        return bean.type
    }
}
