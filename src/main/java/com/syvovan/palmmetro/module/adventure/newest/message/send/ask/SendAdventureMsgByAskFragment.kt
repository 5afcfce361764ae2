/*
 * Edits a question-style adventure message: a title plus up to four answer options, one of them
 * marked correct, listed in rvAsk through adapterAsk. The presenter fills the editor through
 * updateAskUI, with blank rows, a question fetched from the server or a recovered draft.
 * updateAskUI and the delete handler append a non-option "add" row when there are fewer than four
 * items, and the add handler drops it once four options exist. getDraft saves the current state as
 * JSON for recoverDraft to read back. getRequestBean checks the same state before getBean passes
 * it to the caller.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.ask

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByAsk
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByAskOption
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_send_adventure_msg_by_ask.*

class SendAdventureMsgByAskFragment : SendAdventureMsgBaseFragment<SendAdventureMsgByAskPresenter>(),
    SendAdventureMsgByAskView, SendAdventureMsgActivity.GetSendAdventureMessageBeanListener {

    // Rows with isOption false are the "add" row, and choosePosition is the adapter index of the
    // option picked as the correct answer.
    private val adapterAsk by lazy {
        SendAdventureMsgByAskAdapter(currentActivity)
    }

    override fun recoverDraft(draft: AdventureMessageDraft) {
        super.recoverDraft(draft)
        // draft.data is the JSON string written by getDraft.
        val posAsk = JSON.parseObject(draft.data, SendMessageToAdventureByAsk::class.java)
        val question = ChatAskQuestion()
        question.qid = posAsk.qid
        question.qtitle = posAsk.content
        val options = mutableListOf<ChatAskQuestionOption>()
        // Every saved option comes back as an option row; its correct flag is not kept here but
        // applied below through setChoose.
        posAsk.optlist.forEach { sendMessageToAdventureByAskOption ->
            options.add(ChatAskQuestionOption(sendMessageToAdventureByAskOption.tname, true))
        }
        question.options = options
        // Going through the presenter makes the draft's qid and title the last applied question,
        // so getAskId still returns that qid while the title is unedited.
        presenter.setAskInfo(question)
        var pos = -1
        // The last option with isRightAnswer set wins, and pos stays -1 if none is set. Indexes
        // match adapter positions because the options fill the list from the start in saved order.
        posAsk.optlist.forEachIndexed { index, sendMessageToAdventureByAskOption ->
            if (sendMessageToAdventureByAskOption.isRightAnswer) {
                pos = index
            }
        }
        adapterAsk.setChoose(pos)
        // Flags the draft so the automatic server fetch started in setupViews does not replace it.
        presenter.recoverDraftSuccess()
    }

    override fun getDraft(): AdventureMessageDraft {

        val s = etTitle.text.toString().trim()

        val options = mutableListOf<SendMessageToAdventureByAskOption>()
        // Only non-empty option rows are saved. The correct flag is found by identity with the row
        // at choosePosition; getOrNull gives null for -1 or an out-of-range index, so every option
        // then saves 0. Example: rows [A, "", B, add] with choosePosition 2 save A:0 and B:1.
        adapterAsk.data
            .filter {
                it.isOption && !TextUtils.isEmpty(it.otitle)
            }
            .forEachIndexed { index, optionBean ->
                options.add(
                SendMessageToAdventureByAskOption(
                    optionBean.otitle,
                    if (adapterAsk.data.getOrNull(adapterAsk.choosePosition) === optionBean) 1 else 0
                )
                )
            }

        val posAsk = SendMessageToAdventureByAsk(
            presenter.getAskId(
                s
            ), s,
            options
        )

        val draftData = JSON.toJSONString(posAsk)
        return AdventureMessageDraft(
            1,
            draftData,
            getPics(),
            getVoice()
        )
    }

    // Any typed title, any non-empty option, or any picture or voice counts as content.
    override fun judgeHasEditContent(): Boolean {
        return if (!TextUtils.isEmpty(etTitle.text.toString().trim())) {
            true
        } else if (adapterAsk.data.any {
                it.isOption && !TextUtils.isEmpty(it.otitle)
            }
        ) {
            true
        } else
            judgeHasPicsOrVoice()
    }

    // The callback runs only for a valid bean; when a check fails, getRequestBean has already
    // shown a toast.
    override fun getBean(callback: (Any) -> Unit) {

        val bean = getRequestBean()
        bean?.let {
            callback(bean)
        }
    }

    private fun getRequestBean(): SendMessageToAdventureByAsk? {
        val s = etTitle.text.toString().trim()
        // The checks run in a fixed order: a title, then at least two non-empty options, then a
        // correct answer. Each failure shows one toast and returns null.
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showMessage("请输入问题")
            return null
        }
        if (adapterAsk.data
                .filter {
                    it.isOption && !TextUtils.isEmpty(it.otitle)
                }.size < 2) {
            ToastUtil.showMessage("请输入至少两个选项")
            return null
        }
        val options = mutableListOf<SendMessageToAdventureByAskOption>()
        adapterAsk.data
            .filter {
                it.isOption && !TextUtils.isEmpty(it.otitle)
            }
            .forEachIndexed { index, optionBean ->
                options.add(
                    SendMessageToAdventureByAskOption(
                        optionBean.otitle,
                        if (adapterAsk.data.getOrNull(adapterAsk.choosePosition) === optionBean) 1 else 0
                    )
                )
            }

        // No option is flagged when nothing was chosen or when the chosen row is empty or is the
        // add row, since those rows are filtered out above.
        if (options.firstOrNull {
                it.tflag == 1
            } == null
        ) {
            ToastUtil.showMessage("请选择一个正确答案")
            return null
        }

        return SendMessageToAdventureByAsk(presenter.getAskId(s), s, options)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btnChangeQuestion -> {
                StatisticsAdventureManager.publishAdventureMessageAskClickChangeQuestion()
                // A manual fetch passes false, so the presenter applies the reply even after a
                // draft was recovered.
                presenter.getAskFromServer(false)
            }
        }
    }

    override fun updateAskUI(title: String, data: MutableList<ChatAskQuestionOption>) {
        etTitle.setText(title)
        etTitle.setSelection(etTitle.length())
        // This adds to the caller's list. A list of three options therefore becomes three options
        // plus the add row.
        if (data.size < 4) {
            data.add(ChatAskQuestionOption("", false))
        }
        adapterAsk.resetChooseData(data)
    }

    override fun createPresenter(): SendAdventureMsgByAskPresenter {
        return SendAdventureMsgByAskPresenter(this)
    }

    override fun findViews() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_send_adventure_msg_by_ask
    }

    companion object {
        /**
         * The arguments bundle stays empty; only the callback is passed to the fragment.
         */
        fun newInstance(callback: SendAdventureMsgBaseFragment.Callback): SendAdventureMsgByAskFragment {
            val args = Bundle()
            val fragment =
                SendAdventureMsgByAskFragment().apply {
                    this.callback = callback
                }
            fragment.arguments = args
            return fragment
        }
    }

    override fun setListeners() {
        btnChangeQuestion.setOnClickListener(this)
        rvAsk.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // view type 1 is the "add option" item
                if (adapterAsk.getDefItemViewType(position) == 1) {
                    // Inserts the new option just before the last item, the add row. Adding a
                    // fourth option makes the size 5, so the add row is removed.
                    adapterAsk.addData(
                        adapterAsk.data.size - 1,
                        ChatAskQuestionOption("", true)
                    )
                    if (adapterAsk.data.size > 4) {
                        adapterAsk.remove(adapterAsk.data.size - 1)
                    }
                }
            }
        })
        rvAsk.addOnItemTouchListener(object :
            OnItemChildClickListener() {
            override fun SimpleOnItemChildClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.ivDelOption -> {
                        adapterAsk.remove(position)
                        // Puts the add row back if the list is empty, or if it is below four items
                        // and ends with an option. Example: deleting one of four options leaves
                        // three options, then the add row is appended.
                        if (adapterAsk.data.size == 0 || (adapterAsk.data.size < 4 && adapterAsk.data.last()?.isOption == true)) {
                            adapterAsk.addData(
                                ChatAskQuestionOption(
                                    "",
                                    false
                                )
                            )
                        }
                    }
                    R.id.ivChoose -> {
                        adapterAsk.setEdit(position)
                    }
                    R.id.viewChoose -> {
                        adapterAsk.setChoose(position)
                    }
                }
            }
        })

    }

    override fun setupViews() {
        super.setupViews()
        rvAsk.layoutManager = LinearLayoutManager(currentActivity)
        rvAsk.addItemDecoration(
            LineDivide(
                AppInfoUtils.dp2px(currentActivity, 10f),
                0,
                false,
                false
            )
        )
        rvAsk.adapter = adapterAsk
        // Blank rows are shown first. The automatic fetch that follows is ignored by the presenter
        // if a draft has been recovered.
        presenter.initAsk()
        presenter.getAskFromServer(true)
    }

}
