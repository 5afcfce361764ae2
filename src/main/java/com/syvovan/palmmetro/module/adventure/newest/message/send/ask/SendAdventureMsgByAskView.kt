/*
 * View contract for an ask-style message sender: implementers receive a title and the list of
 * question options to render.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.ask

import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.seldarel.commonlib.mvp.ViewTemplate

interface SendAdventureMsgByAskView: ViewTemplate {

    fun updateAskUI(title: String, data: MutableList<ChatAskQuestionOption>)
}
