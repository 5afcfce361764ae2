/*
 * Binds each chat menu entry to its row layout. The entry's type constant picks the label shown in
 * the row's text view.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.operation

import android.content.Context

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class ChatItemMenuAdapter (context: Context): SuperAdapter<ChatItemMenu>(context)  {
    init {
        addItemType(R.layout.adapter_chat_item_menu)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: ChatItemMenu) {
        helper.setText(R.id.tv, when (bean.type) {
            ChatItemMenu.TYPE_COPY -> "复制"
            ChatItemMenu.TYPE_RECALL -> "撤回"
            ChatItemMenu.TYPE_DELETE -> "删除"
            // Any type outside the four constants gets an empty label instead of failing.
            ChatItemMenu.TYPE_ADD_TO_STICKER -> "添加到表情"
            else -> ""
        })
    }
}
