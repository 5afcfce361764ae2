/*
 * Fragment for a plain text adventure message, with pictures and voice handled by the base
 * fragment. Its single text field is serialized to JSON as SendMessageToAdventureByNormal for
 * drafts, and is handed over as that object when the activity asks for the bean to send. getBean
 * refuses blank text, whereas judgeHasEditContent also counts pictures or voice as edited content.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.normal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.adventure.newest.message.send.ask.SendAdventureMsgBaseFragment
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByNormal
import com.seldarel.commonlib.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.fragment_send_adventure_msg_by_normal.*

class SendAdventureMsgByNormalFragment :
    SendAdventureMsgBaseFragment<SendAdventureMsgByNormalPresenter>(),
    SendAdventureMsgByNormalView,
    SendAdventureMsgActivity.GetSendAdventureMessageBeanListener {

    companion object {
        fun newInstance(callback: SendAdventureMsgBaseFragment.Callback): SendAdventureMsgByNormalFragment {
            val args = Bundle()
            val fragment = SendAdventureMsgByNormalFragment()
            // The callback is held as a field, and the arguments Bundle stays empty.
            fragment.callback = callback
            fragment.arguments = args
            return fragment
        }
    }

    override fun recoverDraft(draft: AdventureMessageDraft) {
        super.recoverDraft(draft)
        // draft.data is the JSON written by getDraft; if its content is empty, the text field is
        // left untouched.
        val messageByInvite = JSON.parseObject(draft.data, SendMessageToAdventureByNormal::class.java)

        if (!TextUtils.isEmpty(messageByInvite.content)) {
            etContent?.setText(messageByInvite.content)
            // Puts the cursor after the restored text.
            etContent?.setSelection(messageByInvite.content.length)
        }
    }

    override fun getDraft(): AdventureMessageDraft {
        val content = etContent.text.toString().trim()

        val dataStr = JSON.toJSONString(SendMessageToAdventureByNormal(content))

        val pics = getPics()

        val voice = getVoice()

        // The draft id passed here is 0, and content is trimmed, so surrounding whitespace is not
        // saved.
        return AdventureMessageDraft(0, dataStr, getPics(), getVoice())
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun judgeHasEditContent(): Boolean {
        val content = etContent.text.toString().trim()

        // Whitespace-only text counts as empty, so the answer then depends on pictures or voice
        // alone.
        if (!TextUtils.isEmpty(content)) {
            return true
        }

        return judgeHasPicsOrVoice()
    }

    override fun getBean(callback: (data: Any) -> Unit) {
        val content = etContent.text.toString().trim()

        // Blank text shows a toast and the callback is never invoked, so nothing is sent even when
        // pictures or voice exist.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("请输入内容")
            return
        }

        callback.invoke(SendMessageToAdventureByNormal(content))
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_send_adventure_msg_by_normal
    }

    override fun createPresenter(): SendAdventureMsgByNormalPresenter {
        return SendAdventureMsgByNormalPresenter(this)
    }

    override fun findViews() {
    }

    override fun setupViews() {
        super.setupViews()
    }

    override fun setListeners() {
    }
}
