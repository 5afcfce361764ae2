/*
 * Shows a one-to-one chat screen. A RecyclerView lists IM Message objects through ChatAdapter, and
 * an input bar switches between typing, hold-to-talk recording and a bottom panel holding either
 * the more-operation buttons or the sticker keyboard. The activity is the passive view for
 * ChatPresenter: user actions go to presenter methods, and the presenter answers through ChatView
 * methods that insert, replace or remove rows by matching Message.id and then usually scroll to
 * the last row. setupView configures the list, the input and the sticker store and requests
 * history, then setListeners wires clicks, touch, keyboard and panel switching and
 * pull-to-refresh, and finally asks for user info. The panel height depends on a keyboard-measured
 * flag kept through a Preference delegate.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.model.Message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.valnezo.sdk.constant.DTGender
import com.valnezo.store.ValnezoStore
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemNotifyBean
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.ChatRowVoicePlayClickListener
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.VoiceRecorderView
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.syvovan.palmmetro.util.filter.SettingAdventureFilter
import com.syvovan.umlibrary.statistics.StatisticsMessageManager
import com.valnezo.sdk.model.DTImage
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener
import com.valnezo.store.visible.messaging.DTStoreSticker
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean
import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.ex.setDrawableRight
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtilFixFullScreen
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : BaseActivityTemp<ChatPresenter>(), ChatView, View.OnClickListener {

    // In-memory copy of the stored flag below, loaded in setListeners. While it is false,
    // panelRoot ignores its recommended height until the keyboard has been shown once.
    private var isUpdateChatKeyBoardHeight = false
    //是否计算过键盘高度
    private var isCalculationChatKeyBoardHeight by Preference(this , "isCalculationChatKeyBoardHeight" , false)

    // Lazy so that `this` and presenter exist when it is built. A failed message's resend goes to
    // the presenter flagged as a resend without scrolling, and a tapped question option is
    // forwarded with its question.
    private val adapter: ChatAdapter by lazy {
        ChatAdapter(this , object : ChatAdapter.OnChatCallBack{
            override fun reSendFailureMsg(message: Message?) {
                presenter.sendMessage(message = message , isNeedScrollToTop = false , isResend = true)
            }

            override fun onClickAskOption(option: ChatAskQuestionOption, question: ChatAskQuestion) {
                presenter.clickAskOption(option, question)
            }

        })
    }

    // Removes only the first row whose id matches. A message that is not in the list leaves the
    // adapter unchanged.
    override fun deleteMessage(message: Message) {
        var removePosition = -1
        for ((index ,data) in adapter.data.withIndex()){
            if (data.id == message.id){
                removePosition = index
                break
            }
        }
        if (removePosition != -1){
            adapter.remove(removePosition)
        }
    }

    // Drops the old row with the same id and appends the message at the end, so a resent message
    // moves to the bottom instead of staying where it first failed.
    override fun resendMessageSuccess(message: Message) {
        var removePosition = -1
        for ((index ,data) in adapter.data.withIndex()){
            if (message.id == data.id){
                removePosition = index
                break
            }
        }
        if (removePosition != -1){
            adapter.remove(removePosition)
        }
        adapter.addData(message)
    }

    // System-notify users get no gender icon, and everyone else gets the boy or girl icon after
    // the name. Setting chatUser and then doing a full refresh redraws every row with the new
    // user.
    override fun updateChatName(bean: User) {
        tvName.text = UserManager.getInstance().getShowName(bean)
        if (ChatPresenter.judgeIsSystemNotify(bean.userid)){
            tvName.setDrawableRight(0)
        }else{
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (bean.isBoy) R.drawable.pic_chat_boy_little else R.drawable.pic_chat_girl_little, 0)
        }
        adapter.chatUser = bean
        adapter.notifyDataSetChanged()
    }

    // Record mode swaps the text field for the hold-to-talk button and closes both panel and
    // keyboard. Text mode only restores visibility and does not open the keyboard.
    override fun showRecordOrTextInputUI(isRecordUI: Boolean) {
        if (isRecordUI){
            ivSwitchVoice.visibility = View.INVISIBLE
            tvRecordVoice.visibility = View.VISIBLE
            ivSwitchText.visibility = View.VISIBLE
            etContent.visibility = View.GONE
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot)
        }else{
            ivSwitchVoice.visibility = View.VISIBLE
            tvRecordVoice.visibility = View.INVISIBLE
            ivSwitchText.visibility = View.INVISIBLE
            etContent.visibility = View.VISIBLE
        }
    }

    override fun receiveOfflineMessage(offlineMessageList: List<Message>) {
        adapter.addData(offlineMessageList)
        moveToPosition(adapter.data.size - 1)

    }

    // Ends the pull-to-refresh started in onRefreshBegin. This code has no other call to
    // refreshComplete, so the header stays up until the presenter reports that loading has
    // finished.
    override fun getMessageFinish() {
        refresh.refreshComplete()
    }

    // Passed to voiceRecordView on every touch of the record button. A finished recording's file
    // path and length go to presenter.sendAudio.
    private val onVoiceRecorderCallback: VoiceRecorderView.VoiceRecorderCallback by lazy {
        VoiceRecorderView.VoiceRecorderCallback { voiceFilePath, voiceTimeLength ->
            presenter.sendAudio(voiceFilePath , voiceTimeLength)
        }
    }

    override fun showChatUserOnlineStatus(isOnline: Boolean) {
        // The offline marker is shown only when the user is offline.
        tvOnlineStatus.visibility = if (isOnline) View.INVISIBLE else View.VISIBLE
    }

    // Works as an upsert by id: an unknown id is appended, and a known id is redrawn at its
    // position while the list keeps the object already stored there. Scrolling happens only when
    // the caller asks for it.
    override fun sendMessage(message: Message, isNeedScrollToTop: Boolean) {
        var updatePosition = -1
        for ((index ,data) in adapter.data.withIndex()){
            if (data.id == message.id){
                updatePosition = index
                break
            }
        }
        if (updatePosition == -1){
            adapter.addData(message)
        }else{
            adapter.notifyItemChanged(updatePosition)
        }
        if (isNeedScrollToTop){
            moveToPosition(adapter.data.size - 1)
        }
    }

    // Replaces the stored object and redraws that row. Unknown ids are ignored, so an update never
    // inserts a row.
    override fun updateMessage(message: Message) {
        var updatePosition = -1
        for ((index ,data) in adapter.data.withIndex()){
            if (data.id == message.id){
                updatePosition = index
                break
            }
        }
        if (updatePosition != -1){
            adapter.data[updatePosition] = message
            adapter.notifyItemChanged(updatePosition)
        }
    }

    override fun clearInputEdit() {
        etContent.setText("")
    }

    override fun receiveMsg(msg: Message) {
        adapter.addData(msg)
        moveToPosition(adapter.data.size - 1)
    }

    // A reset replaces the whole list and jumps to the newest row. Otherwise the page holds older
    // messages placed in front: with 20 rows shown and 15 loaded, the new ones take indices 0–14
    // and the old ones shift to 15–34. An empty page returns before any notify call.
    override fun updateChatHistory(allMessage: List<Message> , isReset : Boolean) {
        if (isReset){
            adapter.resetData(allMessage)
            moveToPosition(adapter.data.size - 1)
        }else{
            if (allMessage.isEmpty()){
                return
            }
            adapter.data.addAll(0 , allMessage)
            adapter.notifyItemRangeInserted(0, allMessage.size)
        }
    }

    // ivMoreOperation and ivEmoJi are registered with this listener first but are replaced later
    // in setListeners, because a View keeps one click listener, so they have no branch here. Text
    // is trimmed before it is sent.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
            R.id.ivMore -> presenter.openMoreOperation()
            R.id.btnSend -> {
                presenter.sendText(etContent.text.toString().trim())
            }
            R.id.ivLogin -> LoginActivity.startActivity(this)
            R.id.ivSwitchText -> {
                showRecordOrTextInputUI(false)
            }
            R.id.llPic -> {
                presenter.choosePic()
            }
            R.id.ivSwitchVoice -> {
                StatisticsMessageManager.chatActivityClickVoice()
                presenter.requestVoicePermission()
            }
            R.id.llLocation ->{
                StatisticsMessageManager.chatActivityClickLocation()
                presenter.chooseLocation()
            }
            R.id.llAsk -> {
                StatisticsMessageManager.chatActivityClickAsk()
                presenter.getAskQuestion()
            }
            R.id.llVoiceCall -> {
                presenter.callUserByAudio()
            }
        }
    }

    override fun createPresenter(): ChatPresenter {
        return ChatPresenter(this)
    }

    override fun judgeIsNeedNotDoActivity(): Boolean {
        // Returns true when the chat partner's username equals the logged-in user's id as a
        // string, or is empty; showing the toast is a side effect, and apply still returns the
        // Boolean.
        return (UserManager.getInstance().userId.toString() == presenter.chatUsername || TextUtils.isEmpty(presenter.chatUsername)).apply {
            if (this){
                ToastUtil.showMessage("自己不能和自己聊天")
            }
        }
    }

    override fun onCreatePrepare(savedInstanceState: Bundle?) {
        super.onCreatePrepare(savedInstanceState)
        // Registers the current user with the sticker store before the views are set up. The user
        // id fills both of the first two arguments, and getSex() equal to 1 maps to MALE while any
        // other value maps to FEMALE.
        ValnezoStore.setUserInfo(
                UserManager.getInstance().userId.toString(),
                UserManager.getInstance().userId.toString(),
                if (UserManager.getInstance().getSex() == 1) DTGender.MALE else DTGender.FEMALE,
                "",
                "",
                "",
                null
        )
    }

    override fun setupView() {
        // A vertical, non-reversed layout, so index 0 is the oldest message and the newest is at
        // size - 1, which every scroll call here relies on.
        rv.layoutManager = LinearLayoutManager(this , LinearLayoutManager.VERTICAL , false)
        rv.adapter = adapter
        rv.addItemDecoration(ChatLineDivide(this , adapter))

        presenter.getChatHistory(true)
        presenter.statisticRelation()

        // The field stays multi-line (up to 4 lines) while the raw text class without a multi-line
        // flag lets the IME show a Send action instead of a newline key.
        etContent.setSingleLine(false)
        etContent.setRawInputType(InputType.TYPE_CLASS_TEXT)
        etContent.imeOptions = EditorInfo.IME_ACTION_SEND
        etContent.setMaxLines(4)

        // The sticker keyboard, the edit field and the search popup are bound only for users
        // allowed to use stickers. For everyone else the emoji button is hidden.
        dealWhenCanUseSticker({
            ValnezoStore.setKeyboard(dtEmoJiKeyboard)
            ValnezoStore.setEditText(etContent)
            ValnezoStore.setupSearchPopupAboveView(llInput, etContent)
        }, {
            ivEmoJi.visibility = View.GONE
        })

        // When the presenter rules out chatting, both the more button and the whole input bar are
        // hidden.
        if (!presenter.judgeIsNeedChatAndMoreOperation()){
            ivMore.visibility = View.INVISIBLE
            llInput.visibility = View.GONE
        }
        presenter.judgeIsNeedToastBlackTip()
    }

    /**
     * 移动到指定位置
     */
    private fun moveToPosition(position: Int) {
        // Callers pass size - 1, which is -1 for an empty list, so this guard returns before
        // scrollToPosition is called.
        if(adapter.data.size == 0)
            return
        rv.scrollToPosition(position)
    }

    override fun findViews() {

    }

    override fun setListeners() {
        ivBack.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        btnSend.setOnClickListener(this)
        ivMoreOperation.setOnClickListener(this)
        ivEmoJi.setOnClickListener(this)
        llPic.setOnClickListener(this)
        llLocation.setOnClickListener(this)
        llAsk.setOnClickListener(this)
        llVoiceCall.setOnClickListener(this)

        // The IME Send action reuses btnSend's click, so keyboard and button sends both reach
        // presenter.sendText through onClick.
        etContent.setOnEditorActionListener(object : TextView.OnEditorActionListener{
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_SEND){
                            btnSend.performClick()
                            return true
                        }
                        return false
                    }
                }
        )

        // Every touch event goes to the recorder view, and returning true keeps MOVE and UP events
        // coming after DOWN.
        tvRecordVoice.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                voiceRecordView.onPressToSpeakBtnTouch(view, event , onVoiceRecorderCallback)
                return true
            }
        })

        etContent.addTextChangedListener(object : TextWatcher{
            // Any text shows Send in place of the more-operation button. The length is untrimmed,
            // so spaces alone show Send even though onClick trims them away.
            override fun afterTextChanged(s: Editable) {
                if (etContent.text.length > 0){
                    btnSend.visibility = View.VISIBLE
                    ivMoreOperation.visibility = View.INVISIBLE
                }else{
                    btnSend.visibility = View.INVISIBLE
                    ivMoreOperation.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        ivSwitchVoice.setOnClickListener(this)

        ivSwitchText.setOnClickListener(this)

        rv.addOnItemTouchListener(object : OnItemClickListener(){
            // Type 6 rows open the adventure dialog by mid, and a missing mid returns without
            // doing anything. Every other type goes to presenter.clickMessage.
            override fun SimpleOnItemClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                val msg = adapter.data[position]
                val itemViewType = adapter.getDefItemViewType(position)
                if (itemViewType == 6){
                    //奇遇中的自定义消息
                    val content = msg.content as CustomContent
                    val messageBean = CustomMessageHelper.getCustomMsgValue(content, AdventureMessage::class.java)
                    val mId = messageBean?.minfo?.mid ?: return
                    presenter.openAdventureMessageDialog(mId)
                }
                if (itemViewType != 6){
                    presenter.clickMessage(msg)
                }
            }

        })
        rv.addOnItemTouchListener(object : OnItemChildLongClickListener(){
            override fun SimpleOnItemChildLongClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                val msg = adapter.data[position]
                // The pressed child view goes to the presenter along with the message, for example
                // to anchor a popup.
                view?.let {
                    presenter.longClickChatItem(msg , it)
                }
            }

        })
        rv.addOnItemTouchListener(object : OnItemChildClickListener(){
            override fun SimpleOnItemChildClick(baseAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                val msg = adapter.data[position]
                // An avatar click is handled for every row type before the type-specific branches.
                // toInt() throws if the sender's user name is not numeric.
                when(view?.id){
                    R.id.ivHead -> {
                        presenter.goToUserPageHomeActivity(msg.fromUser.userName.toInt())
                    }
                }
                when(adapter.getDefItemViewType(position)){
                    //图片
                    1 -> {
                        when(view?.id){
                            com.syvovan.ad.R.id.iv -> {
                                presenter.goToScanHighDefinitionPic(msg , adapter.data)
                            }
                        }
                    }
                    //语音
                    3 -> {
                        when(view?.id){
                            R.id.llVoice -> {
                                // The single shared player is pointed at this message, adapter and
                                // activity before the click that starts or stops playback on the
                                // row's ivVoice.
                                voicePlayListener.setData(msg, adapter, this@ChatActivity)
                                voicePlayListener.onClick(view.findViewById(R.id.ivVoice))
                            }
                        }
                    }
                    //位置
                    4 -> {
                        when(view?.id){
                            com.syvovan.ad.R.id.iv -> presenter.goToShowLocation(msg.content as LocationContent)
                        }
                    }
                    //奇遇里的自定义消息
                    6 -> {
                        val content = msg.content as CustomContent
                        when(view?.id){
                            R.id.tvReportAdventureMsg -> {
                                //举报
                                val messageBean = CustomMessageHelper.getCustomMsgValue(content, AdventureMessage::class.java) ?: return
                                presenter.reportAdventureMsg(messageBean)
                            }
                        }
                    }
                    //系统通知
                    10 -> {
                        val content = msg.content as CustomContent
                        when(view?.id){
                            R.id.ivNotifyHead -> {
                                // A notification without a user id returns early instead of
                                // opening a page.
                                presenter.goToUserPageHomeActivity(CustomMessageHelper.getCustomMsgValue(content, SystemNotifyBean::class.java)?.uinfo?.userid ?: return)
                            }
                        }
                    }
                }
            }

        })
        // Distinguishes a tap from a long press on the list. For example, with a 500 ms long-press
        // timeout, a 200 ms touch closes the panel and keyboard and an 800 ms hold does not.
        // Returning false leaves scrolling and item clicks to the RecyclerView.
        rv.setOnTouchListener(object : View.OnTouchListener{
            // Starts at listener creation and is reset on each DOWN, so the UP check measures the
            // current gesture.
            var downTime = System.currentTimeMillis()

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP){
                    if ((System.currentTimeMillis() - downTime) < ViewConfiguration.getLongPressTimeout()) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot)
                    }
                }else if (event.action == MotionEvent.ACTION_DOWN){
                    downTime = System.currentTimeMillis()
                }
                return false
            }

        })

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change, including the start of a drag, closes the panel and
                // keyboard.
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot)
            }

        })

        // Loaded here, before the keyboard listener is attached, so the first show event sees the
        // stored value.
        isUpdateChatKeyBoardHeight = isCalculationChatKeyBoardHeight
        if (!isUpdateChatKeyBoardHeight){
            panelRoot.setIgnoreRecommendHeight(true)
        }
        KeyBoardUtilFixFullScreen.attach(this, panelRoot , object : KeyboardUtil.OnKeyboardShowingListener{
            override fun onKeyboardShowing(isShowing: Boolean) {
                if (isShowing){
                    // With an empty list this return also skips the panel reset and height-flag
                    // steps below.
                    if (adapter.data.size == 0){
                        return
                    }
                    moveToPosition(adapter.data.size - 1)
                    llMoreOperation.visibility = View.INVISIBLE
                    dtEmoJiKeyboard.visibility = View.GONE
                    panelRoot.setIgnoreRecommendHeight(false)
                    // Runs once: the first show after install marks the height as measured both in
                    // memory and in the stored preference.
                    if (!isUpdateChatKeyBoardHeight){
                        isUpdateChatKeyBoardHeight = true
                        isCalculationChatKeyBoardHeight = true
                    }
                }else{
                    // When hidden, the panel takes the last measured keyboard height, so a panel
                    // opened next matches the keyboard it replaces.
                    panelRoot.refreshHeight(com.seldarel.commonlib.utils.keyboard.KeyboardUtil.getKeyboardHeight(this@ChatActivity))
                }
            }

        }, true)
        // Links the panel to the edit field with no trigger view, so focus changes on etContent
        // switch between keyboard and panel.
        KPSwitchConflictUtil.attach(panelRoot, null, etContent)
        // Three cases: if the panel is open showing the more buttons, switch to the keyboard; if
        // it is open showing stickers, switch to the more buttons; if it is closed, open it on the
        // more buttons and scroll to the newest row.
        ivMoreOperation.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (panelRoot.visibility == View.VISIBLE){
                    if (llMoreOperation.visibility == View.VISIBLE){
                        //切换到键盘
                        KPSwitchConflictUtil.showKeyboard(panelRoot, etContent)
                        etContent.requestFocus()
                    }else{
                        llMoreOperation.visibility = View.VISIBLE
                        dtEmoJiKeyboard.visibility = View.GONE
                    }
                }else{
                    //仅显示切换面板
                    KPSwitchConflictUtil.showPanel(panelRoot)
                    dtEmoJiKeyboard.visibility = View.GONE
                    llMoreOperation.visibility = View.VISIBLE
                    StatisticsMessageManager.chatActivityClickMoreOperation()
                    etContent.clearFocus()
                    //滚动到最后一条
                    moveToPosition(adapter.data.size - 1)
                }
            }

        })

        // Mirrors the more-operation toggle with the sticker keyboard as the panel's content, and
        // records a statistic on every tap.
        ivEmoJi.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                StatisticsMessageManager.chatActivityClickSticker()
                if (panelRoot.visibility == View.VISIBLE){
                    if (dtEmoJiKeyboard.visibility == View.VISIBLE){
                        //切换到键盘
                        KPSwitchConflictUtil.showKeyboard(panelRoot, etContent)
                        etContent.requestFocus()
                    }else{
                        llMoreOperation.visibility = View.INVISIBLE
                        dtEmoJiKeyboard.visibility = View.VISIBLE
                    }
                }else{
                    //仅显示切换面板
                    KPSwitchConflictUtil.showPanel(panelRoot)
                    llMoreOperation.visibility = View.INVISIBLE
                    dtEmoJiKeyboard.visibility = View.VISIBLE
                    etContent.clearFocus()
                    //滚动到最后一条
                    moveToPosition(adapter.data.size - 1)
                }
            }

        })

        // A pull is allowed only when the list cannot scroll further up, meaning the oldest loaded
        // row is visible. Each pull asks for older history, which arrives through
        // updateChatHistory without a reset.
        refresh.setPtrHandler(object : PtrHandler{
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return !ViewCompat.canScrollVertically(content, -1)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                presenter.getChatHistory()
            }

        })

        dealWhenCanUseSticker({
            // Registered only for sticker-enabled users. Both static and GIF stickers are wrapped
            // in a StickerBean and sent the same way.
            ValnezoStore.setSendMessageListener(object : DTStoreSendMessageListener{
                override fun onSendSticker(sticker: DTStoreSticker) {
                    StatisticsMessageManager.chatActivitySendSticker()
                    LogUtil.d("发送表情" , "--------chat")
                    val stickerBean = StickerBean(sticker)
                    presenter.sendStickerMessage(stickerBean)
                    judgeIsClearInput(stickerBean)
                }

                override fun onSendDTImage(image: DTImage) {
                    StatisticsMessageManager.chatActivitySendSticker()
                    LogUtil.d("发送表情GIF" , "--------chat")
                    val stickerBean = StickerBean(image)
                    presenter.sendStickerMessage(stickerBean)
                    judgeIsClearInput(stickerBean)
                }

                fun judgeIsClearInput(stickerBean: StickerBean){
                    // The typed text is cleared only when the sticker keyboard is not showing; a
                    // sticker sent from the open keyboard keeps the text.
                    if (dtEmoJiKeyboard.visibility != View.VISIBLE){
                        clearInputEdit()
                    }
                }

            })
        })

        // Requested last, after every view callback is in place.
        presenter.getUserInfo()
        presenter.getRemarkNameForMe()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }

    override fun isFullScreenAndHasStatusBar(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Forwards the lifecycle so the adapter can pause and resume its own per-row work.
        adapter.onResume()
    }

    override fun onPause() {
        super.onPause()
        adapter.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Stops voice playback whenever the screen stops being visible.
        voicePlayListener.stopPlayVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.onDestroy()
        // Releases the sticker store set up in onCreatePrepare.
        ValnezoStore.destroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //有可以出现从别的用户的聊天详情转到当前聊天详情的情况，所以接收新的意图的时候要刷新当前页面
        val newUsername = intent?.getStringExtra(PARAM_USERNAME) ?: ""
        val adventureMessageBean = intent?.getParcelableExtra<AdventureMessage>(PARAM_ADVENTURE_MSG_BEAN)
        // The same username keeps this screen as it is. A different one, including an empty one
        // from a missing extra, finishes it and relaunches through startActivity so the filters
        // run again.
        if (presenter.chatUsername != newUsername){
            finish()
            startActivity(this , newUsername, adventureMessageBean)
        }
    }

    // One player shared by all voice rows, so starting one clip goes through the same object as
    // any clip already playing.
    private val voicePlayListener : ChatRowVoicePlayClickListener by lazy { ChatRowVoicePlayClickListener() }

    // Runs deal when the current user may use chat stickers, otherwise runs the optional failDeal.
    private fun dealWhenCanUseSticker(deal: () -> Unit , failDeal: (() -> Unit)? = null){
        if (UserManager.getInstance().judgeCanUseChatSticker()){
            deal.invoke()
        }else{
            failDeal?.invoke()
        }
    }

    companion object {

        const val PARAM_ADVENTURE_MSG_BEAN = "PARAM_ADVENTURE_MSG_BEAN"

        fun startActivity(context: Context, username: String, adventureMsg : AdventureMessage? = null){
            // Adds the login, adventure-setting and IsSelf filters before setting the target class
            // and extras. The adventure message extra may be null.
            SmartIntent(context)
                    .addFilter(LoginIntentFilter())
                    .addFilter(SettingAdventureFilter())
                    .addFilter(IsSelfFilter())
                    .setClass(ChatActivity::class.java)
                    .putString(PARAM_USERNAME , username)
                    .putParcelable(PARAM_ADVENTURE_MSG_BEAN , adventureMsg)
                    .go()
        }

        const val PARAM_USERNAME = "PARAM_USERNAME"
      }

}
