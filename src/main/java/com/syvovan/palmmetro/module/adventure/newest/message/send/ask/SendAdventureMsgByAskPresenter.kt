/*
 * Supplies question content to the ask editor and remembers the last question applied, whether
 * fetched from the server or restored from a draft. getAskId returns that question's qid only
 * while the edited title equals its title, and 0 otherwise. An automatic fetch is dropped once
 * recoverDraftSuccess has run, so a late reply cannot overwrite a restored draft. A manual fetch
 * is always applied.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.ask

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetChatAskQuestionRequest
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption

class SendAdventureMsgByAskPresenter(view: SendAdventureMsgByAskView) :
    AbstractPresenter<SendAdventureMsgByAskView>(view) {

    private var lastRequestAskQuestion: ChatAskQuestion? = null

    private var hasAdventureMsgDraft: Boolean = false

    fun getAskFromServer(isAuto:Boolean) {
        val request = GetChatAskQuestionRequest()
        AdventureServiceImpl().getChatAskQuestion(mCompositeDisposable, request, object : MovieBeanObserver<ChatAskQuestion>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ChatAskQuestion>, bean: ChatAskQuestion) {
                super.onBusinessSuccess(response, bean)
                if(!isAuto || !hasAdventureMsgDraft){
                    setAskInfo(bean)
                }
            }
        })
    }

    fun setAskInfo(bean: ChatAskQuestion){
        lastRequestAskQuestion = bean
        view.updateAskUI(bean.qtitle, bean.options)
    }

    fun initAsk(){
        val data = mutableListOf<ChatAskQuestionOption>()
        // Two empty option rows followed by the non-option add row.
        data.add(ChatAskQuestionOption("", true))
        data.add(ChatAskQuestionOption("", true))
        data.add(ChatAskQuestionOption("", false))
        view.updateAskUI("", data)
    }

    fun getAskId(title:String):Int{
        return if(title == lastRequestAskQuestion?.qtitle){
            // This also gives 0 when the matched question has no qid.
            lastRequestAskQuestion?.qid ?: 0
        } else {
            0
        }
    }

    fun recoverDraftSuccess(){
        hasAdventureMsgDraft = true
    }
}
