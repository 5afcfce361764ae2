/*
 * Composes an invite-type adventure message. Title and content live in two edit fields, while
 * reward, time and location are held by the presenter, which shows them through the three update
 * methods. getDraft and recoverDraft round-trip all five values as JSON, with pictures and voice
 * kept beside the JSON in the draft. getBean checks the required fields and hands the finished
 * request to its callback.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.invite

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.adventure.newest.message.send.ask.SendAdventureMsgBaseFragment
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureByInvite
import com.seldarel.commonlib.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.fragment_send_adventure_msg_by_invite.*

import java.util.Date

class SendAdventureMsgByInviteFragment : SendAdventureMsgBaseFragment<SendAdventureMsgByInvitePresenter>(), SendAdventureMsgByInviteView,
    SendAdventureMsgActivity.GetSendAdventureMessageBeanListener {

    companion object {
        /**
         * The callback is set straight on the field, not passed in the bundle, so the bundle holds
         * no arguments.
         */
        fun newInstance(callback: Callback): SendAdventureMsgByInviteFragment {
            val bundle = Bundle()
            return SendAdventureMsgByInviteFragment().apply {
                this.callback = callback
                arguments = bundle
            }
        }
    }

    override fun recoverDraft(draft: AdventureMessageDraft) {
        super.recoverDraft(draft)
        // The draft's data is expected to be the JSON that getDraft writes. Each value is restored
        // only when it is set, so saved blanks leave the current state alone.
        JSON.parseObject(draft.data, SendMessageToAdventureByInvite::class.java).let {
            if (!TextUtils.isEmpty(it.content)) {
                etContent.setText(it.content)
                etContent.setSelection(it.content.length)
            }
            if (!TextUtils.isEmpty(it.title)) {
                etTitle.setText(it.title)
                etTitle.setSelection(it.title.length)
            }
            // ytime is stored in seconds, and zero means no time was picked, so the presenter gets
            // milliseconds again only for a real value.
            if (0L != it.ytime) {
                presenter.updateInviteTime(Date(it.ytime * 1000))
            }
            if (!TextUtils.isEmpty(it.reward)) {
                presenter.updateInviteAward(it.reward)
            }

            // A location is restored only when it has a name and both coordinates are nonzero. A
            // point with a latitude or longitude of exactly 0.0 is dropped.
            if (!TextUtils.isEmpty(it.ywhere) && 0.0 != it.latitude && 0.0 != it.longitude) {
                presenter.updateLocation(InviteLocation(it.ywhere, it.latitude, it.longitude))
            }
        }
    }

    override fun getDraft(): AdventureMessageDraft {
        val title = etTitle.text.toString().trim()
        val content = etContent.text.toString().trim()
        val reward = presenter.inviteAward
        // The presenter keeps milliseconds but the request carries seconds. For example,
        // 1700000000123 becomes 1700000000, losing the sub-second part.
        val time = presenter.inviteTime / 1000
        val areaName = presenter.inviteLocation?.name ?: ""
        val longitude = presenter.inviteLocation?.longitude ?: 0.0
        val latitude = presenter.inviteLocation?.latitude ?: 0.0
        val data = JSON.toJSONString(
            SendMessageToAdventureByInvite(
                title,
                content,
                reward,
                time,
                areaName,
                longitude,
                latitude
            ))

        // Pictures and voice come from the base class and sit beside the JSON, not inside it.
        return AdventureMessageDraft(2, data, getPics(), getVoice())
    }


    /**
     * Any one non-blank field, a chosen time, a location, or any picture or voice counts as
     * unsaved input.
     */
    override fun judgeHasEditContent(): Boolean {
        if (!TextUtils.isEmpty(etTitle.text.toString().trim())) {
            return true
        }
        if (!TextUtils.isEmpty(etContent.text.toString().trim())) {
            return true
        }
        if (!TextUtils.isEmpty(presenter.inviteAward)) {
            return true
        }
        if (0L != presenter.inviteTime) return true
        if (null != presenter.inviteLocation) {
            return true
        }
        return judgeHasPicsOrVoice()
    }

    /**
     * The checks run in order: title, then content, then reward. The first failure shows a toast
     * and returns without calling the callback. Time and location are optional; when unset they
     * are sent as 0, an empty name and 0.0 coordinates.
     */
    override fun getBean(callback: (bean: Any) -> Unit) {
        val title = etTitle.text.toString().trim()

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showMessage("请输入邀请主题")
            return
        }
        val content = etContent.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("请输入邀请内容")
            return
        }


        if (TextUtils.isEmpty(presenter.inviteAward)) {
            ToastUtil.showMessage("请选择奖励内容")
            return
        }

        val reward = presenter.inviteAward
        val time = presenter.inviteTime / 1000

        val areaName = presenter.inviteLocation?.name ?: ""
        val longitude = presenter.inviteLocation?.longitude ?: 0.0
        val latitude = presenter.inviteLocation?.latitude ?: 0.0

        //前面已经判断，如果内容没有，则不允许添加
        callback(SendMessageToAdventureByInvite(title, content, reward, time, areaName, longitude, latitude))
    }

    override fun updateInviteLocation(address: String) {
        tvLocation.text = address
        // Selection follows whether there is a value, so an empty address also clears the
        // highlight. The time and award setters below follow the same rule.
        tvLocationChoose.isSelected = !TextUtils.isEmpty(address)
    }

    override fun updateInviteTime(time: String) {
        tvTime.text = time
        tvTimeChoose.isSelected = !TextUtils.isEmpty(time)
    }

    override fun updateInviteAward(inviteAward: String) {
        tvAward.text = inviteAward
        tvAwardChoose.isSelected = !TextUtils.isEmpty(inviteAward)
    }

    override fun onClick(v: View?) {
        // The base class handles its own clicks first. Ids not matched here fall through with no
        // action.
        super.onClick(v)
        when (v?.id) {
            R.id.tvAwardChoose -> {
                presenter.inputInviteAward()
            }

            R.id.tvTimeChoose -> {
                presenter.chooseTime()
            }

            R.id.tvLocationChoose -> {
                presenter.chooseLocation()
            }
        }
    }

    override fun findViews() {

    }

    override fun setupViews() {
        super.setupViews()

    }


    /**
     * The presenter is given this view so it can call the update methods back.
     */
    override fun createPresenter(): SendAdventureMsgByInvitePresenter {
        return SendAdventureMsgByInvitePresenter(this)
    }

    override fun getFragment(): SendAdventureMsgByInviteFragment {
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_send_adventure_msg_by_invite
    }

    override fun setListeners() {
        // Registering this fragment as the listener routes the three picker taps to onClick.
        tvAwardChoose.setOnClickListener(this)
        tvTimeChoose.setOnClickListener(this)
        tvLocationChoose.setOnClickListener(this)
    }


}
