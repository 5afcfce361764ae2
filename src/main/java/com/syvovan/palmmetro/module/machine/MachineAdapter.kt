/*
 * Binds each AutoFriendBean to a row showing the avatar, the name with a gender icon, a city line,
 * an unread badge and a login status, and tracks which account is marked online. updateOnlineUser
 * sets the previously marked row to status 0 and the new one to the given status. It then moves
 * the new row up behind every row whose unread count is at least its own. convert reads these
 * fields, so each change is followed by notifyItemChanged or by a remove and add.
 */
package com.syvovan.palmmetro.module.machine

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.ex.setDrawableRight

class MachineAdapter: SuperAdapter<AutoFriendBean> {

    /**
     * The userid from the last updateOnlineUser call. It is -1 before the first call, so no row is
     * reset then.
     */
    private var onlineUserId = -1

    constructor(context: Context) : super(context) {
        addItemType(R.layout.adapter_machine)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AutoFriendBean) {
        ImageUtils.getInstance().with(mContext).displayCircle(bean.uinfo.faceurl).into(helper.getView(R.id.iv_avatar))
        helper.setText(R.id.tvName, bean.uinfo.name)

        // Rows whose cityname is the literal 本尊 are shown in the accent color, all others in grey.
        if ("本尊" == bean.cityname) {
            helper.setTextColor(R.id.tv_information, ContextCompat.getColor(mContext, R.color.colorAccent))
        } else {
            helper.setTextColor(R.id.tv_information, ContextCompat.getColor(mContext, R.color.text_color_898989))
        }

        helper.setText(R.id.tv_information, bean.cityname.toString())

        helper.getView<TextView>(R.id.tvName).setDrawableRight(if (bean.uinfo.isBoy) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little)

        helper.setText(R.id.tvUnReadMessageCount, bean.unReadMessageCount.toString())
        helper.setVisible(R.id.tvUnReadMessageCount, bean.unReadMessageCount > 0)

        // Status 1 and 2 show in the accent color. Any other value, including the 0 set by
        // updateOnlineUser, shows offline in grey.
        when (bean.status) {
            1 -> {
                helper.setText(R.id.tv_status, "登录中")
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.colorAccent))
            }
            2 -> {
                helper.setText(R.id.tv_status, "在线")
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.colorAccent))
            }
            else -> {
                helper.setText(R.id.tv_status, "离线")
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_color_898989))
            }
        }

        // Registers the avatar for child clicks, which MachineActivity turns into openUserInfo.
        helper.addOnClickListener(R.id.iv_avatar)
    }

    fun updateOnlineUser(bean: AutoFriendBean, status: Int) {
        val oldPosition = data.indexOfFirst { it.uinfo.userid == onlineUserId }
        if (oldPosition != -1) {
            data[oldPosition].status = 0
            notifyItemChanged(oldPosition)
        }

        onlineUserId = bean.uinfo.userid

        val newPosition = data.indexOfFirst { it.uinfo.userid == onlineUserId }
        if (newPosition != -1) {
            data[newPosition].status = status
            notifyItemChanged(newPosition)

            //排在未讀訊息相同的最尾端
            val sortPosition = data.indexOfFirst { it.unReadMessageCount < bean.unReadMessageCount }
            if (sortPosition != -1 && sortPosition < newPosition) {
                remove(newPosition)
                addData(sortPosition, bean)
            }
        }
    }
}
