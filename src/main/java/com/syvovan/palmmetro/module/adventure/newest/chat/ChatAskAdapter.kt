/*
 * Lists the options of one chat question, showing each option's otitle in an adapter_chat_ask_item
 * row, and keeps the question those options came from.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.seldarel.commonlib.base.adapter.SuperAdapter

/**
 * 对话提问列表
 */
class ChatAskAdapter(context: Context) : SuperAdapter<ChatAskQuestionOption>(context) {

    init {
        addItemType(R.layout.adapter_chat_ask_item)
    }

    /**
     * The setter is private, so only resetAskData changes this value, which keeps it matching the
     * options shown.
     */
    var chatAskQuestion: ChatAskQuestion? = null
        private set

    override fun convert(position: Int, helper: BaseViewHolder, bean: ChatAskQuestionOption) {
        helper.setText(R.id.tv, bean.otitle)
    }

    /**
     * A null question clears the list and resets chatAskQuestion to null.
     */
    fun resetAskData(chatAskQuestion: ChatAskQuestion?) {
        this.chatAskQuestion = chatAskQuestion
        resetData(chatAskQuestion?.options ?: ArrayList())
    }
}
