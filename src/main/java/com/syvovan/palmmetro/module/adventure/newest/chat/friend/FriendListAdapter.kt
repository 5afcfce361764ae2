/*
 * Binds AdventureUser rows in the chat list. convert sets the name, round avatar and gender icon,
 * then calls updateFriendMsgUI for the last-message time, text, unread badge and pinned
 * background. notifyFriendMsgUI reruns only that message part on a row that is already on screen,
 * without a full rebind. getFirstItemPosition gives the adapter position of the first attached
 * child.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatPresenter
import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

/**
 * 朋友列表
 */
class FriendListAdapter(context: Context) : SuperAdapter<AdventureUser>(context) {

    //置顶的背景颜色
    private val topBgColor: Int by lazy { ContextCompat.getColor(mContext, R.color.color_efefef) }

    init {
        addItemType(R.layout.adapter_friend_list)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureUser) {

        helper.setText(R.id.tvNickname, bean.name)
        ImageUtils.getInstance().with(mContext)
                .displayCircle(bean.faceurl)
                .setPlaceHolderResCircle(R.drawable.pic_default_head)
                .setErrorResCircle(R.drawable.pic_default_head)
                .into(helper.getView<ImageView>(R.id.ivHead))
        //系统消息没有性别，其他有性别
        if (ChatPresenter.judgeIsSystemNotify(bean.userid)) {
            // System-notice rows have no gender, so the icon is cleared; a recycled row would
            // otherwise keep the previous icon.
            helper.getView<ImageView>(R.id.ivMen).setImageDrawable(null)
        } else {
            helper.setImageResource(R.id.ivMen, if (bean.isBoy) {
                R.drawable.pic_chat_boy_little
            } else {
                R.drawable.pic_chat_girl_little
            })
        }
        //消息信息更新
        updateFriendMsgUI(helper, bean)

        // Only the avatar is registered for child clicks; the click is handled outside this
        // adapter.
        helper.addOnClickListener(R.id.ivHead)
    }

    /**
     * 更新消息UI
     */
    private fun updateFriendMsgUI(helper: BaseViewHolder, bean: AdventureUser) {
        val lastMsg = bean.chatMsg
        if (lastMsg != null) {
            helper.setVisible(R.id.tvTime, true)
            helper.setVisible(R.id.tvContent, true)
            helper.setVisible(R.id.tvUnreadNum, true)
            // The badge is made visible above and hidden again here when the count is 0, so
            // recycled rows never show a stale badge.
            if (lastMsg.unReadMsgNum == 0) {
                helper.setVisible(R.id.tvUnreadNum, false)
            }
            helper.setText(R.id.tvTime, lastMsg.lastTime)
            helper.setText(R.id.tvContent, lastMsg.text)
            helper.setText(R.id.tvUnreadNum, lastMsg.unReadMsgNum.toString())
        } else {
            //消息是空的，隐藏对应内容
            helper.getView<View>(R.id.tvTime).visibility = View.INVISIBLE
            // INVISIBLE rather than GONE keeps each view's space, so rows without messages keep
            // the same layout. All three views are reset because the row may be recycled from one
            // that showed them.
            helper.getView<View>(R.id.tvContent).visibility = View.INVISIBLE
            helper.getView<View>(R.id.tvUnreadNum).visibility = View.INVISIBLE
        }
        //是否置顶
        helper.setBackgroundColor(R.id.llMain, if (bean.judgeUserIsTop()) {
            // A colour of 0 is fully transparent, which clears the pinned background on recycled
            // rows.
            topBgColor
        } else 0)
    }

    /**
     * 刷新某一个index的朋友聊天内容
     */
    fun notifyFriendMsgUI(index: Int) {
        // Returns when the row has no view holder, for example when it is off screen; it will show
        // the new data on its next bind.
        val baseViewHolder = (recyclerView?.findViewHolderForAdapterPosition(index)) ?: return
        // The index must lie in 0..data.size-1; with 5 items, index 5 is rejected.
        if (index < 0 || index > (data.size - 1)) {
            return
        }
        val bean = data[index]
        (baseViewHolder as? BaseViewHolder)?.let { helper ->
            if (recyclerView.isInLayout) {
                // Skips updating while the RecyclerView is in a layout pass; the change is then
                // dropped for this call.
                println("---------------------bug layout")
                return
            }
            // A holder without tvTime is not a friend row, so it is left alone.
            if (helper.getView<View>(R.id.tvTime) == null) {
                println("---------------------bug null")
                return
            }
            updateFriendMsgUI(helper, bean)
        }
    }

    /**
     * 获取第一个可见item位置
     */
    fun getFirstItemPosition(): Int {
        //此处需要判断childCount 是为了解决一个bug： 当填充的时候 childCount 为0 ，则取到的children 为负值
        return if ((recyclerView?.childCount ?: 0) == 0) {
            // With no children yet, for example while the list is being filled, 0 is returned.
            0
        } else {
            val view = recyclerView?.getChildAt(0) ?: return 0
            // Can return RecyclerView.NO_POSITION (-1) when the first child has no adapter
            // position, and that value is passed on unchanged.
            recyclerView?.getChildAdapterPosition(view) ?: 0
        }
    }

}
