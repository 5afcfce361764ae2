/*
 * Pop-up menu of actions shown on a long-pressed chat message. At construction it inflates its
 * layout, then builds the entries from the message's content type, age, direction, send status and
 * the user's sticker permission. Taps are read by position from the adapter's data. Copy and
 * delete are finished here, while recall and sticker-collect are handed to the Callback together
 * with this window. show must be called after construction so the size can be measured before
 * positioning.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.operation

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.CustomMessageHelper
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtils
import com.seldarel.commonlib.utils.view.ViewUtil
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

class ChatItemMenuPopWindow (val activity: Activity, val message: Message, val callBack: Callback): PopupWindow(activity) {

    /**
     * Resolved on first use, so it only works after contentView is assigned in init; initView and
     * setListener depend on that order.
     */
    private val rv: RecyclerView by lazy {
        contentView.findViewById<RecyclerView>(R.id.rv)
    }

    private val adapter: ChatItemMenuAdapter by lazy {
        ChatItemMenuAdapter(activity)
    }

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = false
        // A non-null background is what lets the outside-touch setting above dismiss the window on
        // older Android versions.
        setBackgroundDrawable(ColorDrawable())
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_chat_item_menu, activity.window.decorView as ViewGroup, false)
        initView()
        setListener()
    }

    private fun setListener() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The tapped position indexes the adapter's list, so the order of entries built in
                // initView decides which action runs.
                when (this@ChatItemMenuPopWindow.adapter.data[position].type) {
                    ChatItemMenu.TYPE_COPY -> {
                        // This cast only holds because the copy entry is added only for text
                        // messages.
                        val textContent = message.content as TextContent
                        KeyBoardUtils.copyText(activity, "聊天", textContent.text)
                        dismiss()
                    }
                    ChatItemMenu.TYPE_RECALL -> {
                        // Unlike copy and delete, recall leaves the window open; the callback
                        // receives the window and can dismiss it.
                        callBack.recallMessage(this@ChatItemMenuPopWindow)
                    }
                    ChatItemMenu.TYPE_DELETE -> {
                        callBack.deleteMessage(this@ChatItemMenuPopWindow)
                        dismiss()
                    }
                    ChatItemMenu.TYPE_ADD_TO_STICKER -> {
                        callBack.collectSticker(this@ChatItemMenuPopWindow)
                    }
                }
            }
        })
    }

    private fun initView() {
        val dataList = ArrayList<ChatItemMenu>()
        if (this.message.contentType == ContentType.text) {
            dataList.add(ChatItemMenu(ChatItemMenu.TYPE_COPY))
        }
        // The time check uses milliseconds with a 180000 ms window. For example, a message sent
        // 120000 ms ago passes, but one sent 200000 ms ago does not. It must also be an outgoing
        // message whose send succeeded.
        if (System.currentTimeMillis() - this.message.createTime <= 3 * 60 * 1000 && this.message.direct == MessageDirect.send && this.message.status == MessageStatus.send_success) {
            dataList.add(ChatItemMenu(ChatItemMenu.TYPE_RECALL))
        }
        if (this.message.contentType == ContentType.custom) {
            val customContent = this.message.content as CustomContent
            // Only custom messages whose helper-reported type is "2" can offer add-to-sticker, and
            // only when the user is allowed to use chat stickers.
            when (CustomMessageHelper.getCustomMsgType(customContent)) {
                "2" -> {
                    if (UserManager.instance.judgeCanUseChatSticker()) {
                        dataList.add(ChatItemMenu(ChatItemMenu.TYPE_ADD_TO_STICKER))
                    }
                }
            }
        }
        // Delete is always added last, so it sits at the right end of the horizontal row.
        dataList.add(ChatItemMenu(ChatItemMenu.TYPE_DELETE))
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val leftRightMargin = AppInfoUtils.dp2px(activity, 0f)
        rv.addItemDecoration(LineDivide(AppInfoUtils.dp2px(activity, 0.5f), Color.WHITE, leftRightMargin, leftRightMargin, false))
        rv.adapter = adapter
        adapter.resetData(dataList)
        if (dataList.size == 0) {
            dismiss()
        }
    }

    fun show(chatItem: View) {
        // The content view is not laid out before the window shows, so it is measured here first;
        // otherwise the measured sizes below would be zero.
        ViewUtil.measureViewWidthAndHeight(contentView)
        // Centres the menu over the item. For a 300 px item and a 200 px menu, x = (300 − 200) / 2
        // = 50.
        val x = (chatItem.measuredWidth - contentView.measuredWidth) / 2
        // showAsDropDown starts just below the anchor. Shifting up by the menu height plus the
        // item height places the menu's bottom at the item's top.
        showAsDropDown(chatItem, x, -contentView.measuredHeight - chatItem.measuredHeight, Gravity.CENTER
        )
    }

    /**
     * Implemented by the chat screen. Each method receives this window so the implementer can act
     * on the message and close the menu when done.
     */
    interface Callback {
        fun recallMessage(popWindow: ChatItemMenuPopWindow)
        fun deleteMessage(popWindow: ChatItemMenuPopWindow)
        fun collectSticker(popWindow: ChatItemMenuPopWindow)
    }
}
