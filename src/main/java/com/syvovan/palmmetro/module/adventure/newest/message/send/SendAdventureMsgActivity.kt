/*
 * Hosts a three-page composer (ask, normal, invite fragments) for publishing either an adventure
 * message or an adventure activity topic, chosen by the presenter's isSendAdventureMessage flag.
 * The activity owns no content itself: it routes presenter results (picked pictures, recovered
 * drafts) and UI events (publish, add picture, finished voice recordings) to whichever fragment
 * the pager currently shows, through GetSendAdventureMessageBeanListener. A bottom panel holding
 * the voice recorder is switched against the soft keyboard through the KPSwitch utilities. Leaving
 * with edited content offers to save or discard a draft, and setupView restores any saved draft
 * after the pager is built.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.view.ViewPager
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.ChatRowVoicePlayClickListener
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.VoiceRecorderView
import com.syvovan.palmmetro.module.adventure.newest.message.MessagePic
import com.syvovan.palmmetro.module.adventure.newest.message.send.ask.SendAdventureMsgBaseFragment
import com.syvovan.palmmetro.module.adventure.newest.message.send.ask.SendAdventureMsgByAskFragment
import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.module.adventure.newest.message.send.invite.SendAdventureMsgByInviteFragment
import com.syvovan.palmmetro.module.adventure.newest.message.send.normal.SendAdventureMsgByNormalFragment
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.syvovan.palmmetro.util.filter.SettingAdventureFilter
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.tab.PagerSlidingTabStrip
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtilFixFullScreen
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.commonlib.widget.vp.NoScrollViewPager
import java.io.File

/**
 * The activity is both the view for SendAdventureMsgPresenter and the click listener for the
 * close, publish and add-picture buttons.
 */
class SendAdventureMsgActivity : BaseActivityTemp<SendAdventureMsgPresenter>(), SendAdventureMsgView, View.OnClickListener {
    companion object {
        const val PARAM_IS_SEND_ADVENTURE_MESSAGE = "PARAM_IS_SEND_ADVENTURE_MESSAGE"
        const val PARAM_IS_SEND_ADVENTURE_TOPIC_ID = "PARAM_IS_SEND_ADVENTURE_TOPIC_ID"
        const val PARAM_IS_SEND_ADVENTURE_TOPIC_TITLE = "PARAM_IS_SEND_ADVENTURE_TOPIC_TITLE"

        /**
         * @param [adventureTopicId] 默认传0
         * @param [adventureTopicTitle] 默认传""
         */
        fun startActivity(context: Context, isSendAdventureMessage: Boolean = true, adventureTopicId: Int = 0, adventureTopicTitle: String = "") {
            // The two filters are attached before go(), and the three extras carry the mode flag,
            // the topic id and the topic title.
            SmartIntent(context)
                .addFilter(LoginIntentFilter())
                .addFilter(SettingAdventureFilter())
                .putBoolean(PARAM_IS_SEND_ADVENTURE_MESSAGE, isSendAdventureMessage)
                .putInt(PARAM_IS_SEND_ADVENTURE_TOPIC_ID, adventureTopicId)
                .putString(PARAM_IS_SEND_ADVENTURE_TOPIC_TITLE, adventureTopicTitle)
                .setClass(SendAdventureMsgActivity::class.java)
                .go()
        }
    }

    override fun createPresenter(): SendAdventureMsgPresenter {
        return SendAdventureMsgPresenter(this)
    }

    override fun isFullScreenAndHasStatusBar(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_send_adventure_msg
    }

    override fun findViews() {

    }

    /**
     * One callback instance is shared by all three fragments, so voice playback always goes
     * through the single voicePlayListener. playAudio returns true only when the file is missing,
     * after showing a toast: an empty vurl or a path that does not exist gives true, and an
     * existing file starts playback and gives false.
     */
    private val callback by lazy {
        object : SendAdventureMsgBaseFragment.Callback {
            override fun stopPlayVoice() {
                voicePlayListener.stopPlayVoice()
            }

            override fun playAudio(voiceItem: SendMessageToAdventureVoice, view: View): Boolean {
                if (!TextUtils.isEmpty(voiceItem.vurl) && File(voiceItem.vurl).exists()) {
                    voicePlayListener.setLocalData(voiceItem.vurl, this@SendAdventureMsgActivity)
                    voicePlayListener.onClick(view)
                } else {
                    ToastUtil.showMessage("文件不存在，请重新录制")
                    return true
                }
                return false
            }

            override fun addPic(maxPicSize: Int) {
                presenter.choosePic(maxPicSize, true)
            }
        }
    }
    /**
     * The list index is the pager position everywhere in this class: onPageSelected, the draft
     * type mapping, the tab titles and the index passed to publishAdventureMessage all assume
     * ask=0, normal=1, invite=2.
     */
    internal val fragments: List<BaseFragmentTemp<*>> by lazy {
        kotlin.collections.ArrayList<BaseFragmentTemp<*>>().apply {
            add(SendAdventureMsgByAskFragment.newInstance(callback))//0
            add(SendAdventureMsgByNormalFragment.newInstance(callback))//1
            add(SendAdventureMsgByInviteFragment.newInstance(callback))//2
        }
    }

    /**
     * In topic mode (isSendAdventureMessage false), the tab strip is hidden and swiping is
     * disabled. The user therefore stays on page 1, the normal fragment.
     */
    override fun setupView() {
        val tvPublishTitle = findViewById<TextView>(R.id.tvPublishTitle)
        tvPublishTitle.text = presenter.sendAdventureActivityTopicTitle
        val tabStrip = findViewById<PagerSlidingTabStrip>(R.id.tabStrip)
        tabStrip.visibility = if(presenter.isSendAdventureMessage) View.VISIBLE else View.INVISIBLE
        val vp = findViewById<NoScrollViewPager>(R.id.vp)
        vp.setCanScroll(presenter.isSendAdventureMessage)
        // With three pages, a limit of 3 keeps every fragment attached, so switching tabs does not
        // drop what was typed on another page.
        vp.offscreenPageLimit = 3
        vp.adapter = adapter
        // The tab strip is bound to the pager with the adapter's page count, which is 3 here.
        findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setViewPager(findViewById<NoScrollViewPager>(R.id.vp), adapter.count)
        if(presenter.isSendAdventureMessage) {
            // Tab statistics are reported only in message mode, since topic mode cannot change
            // pages.
            findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    when(position) {
                        0 -> {
                            StatisticsAdventureManager.sendAdventureActivityClickAsk()
                        }
                        1-> {
                            StatisticsAdventureManager.sendAdventureActivityClickNormal()
                        }
                        2 -> {
                            StatisticsAdventureManager.sendAdventureActivityClickInvite()
                        }
                    }
                }
            })
        }
        // Page 1 is the default. Draft recovery runs afterwards, so a recovered draft may move the
        // pager to another page.
        findViewById<NoScrollViewPager>(R.id.vp).currentItem = 1
        presenter.recoverAdventureMessageDraft()
    }

    /**
     * The titles must stay in the same order as fragments, because the adapter pairs them by
     * index.
     */
    private val adapter: SendAdventureMsgPagerAdapter by lazy {
        val titles = ArrayList<String>()
        titles.add("问答")
        titles.add("发贴")
        titles.add("邀请")
        SendAdventureMsgPagerAdapter(supportFragmentManager, fragments, titles)
    }

    /**
     * The back key goes through the same save-draft prompt as the close button instead of
     * finishing at once.
     */
    override fun onBackPressed() {
        askIfExitPublishAdventureMessage()
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPublish).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAddPic).setOnClickListener(this)
        // When the keyboard appears, the recorder panel is hidden so the two never show together.
        KeyBoardUtilFixFullScreen.attach(this, findViewById<KPSwitchPanelLinearLayout>(R.id.panelRoot), object : KeyboardUtil.OnKeyboardShowingListener {
            override fun onKeyboardShowing(isShowing: Boolean) {
                if (isShowing) {
                    findViewById<KPSwitchPanelLinearLayout>(R.id.panelRoot).visibility = View.GONE//隐藏说说之家（录音功能）
                }
            }
        }, true)
        //处理panel和键盘显示的misc
        KPSwitchConflictUtil.attach(
                findViewById<KPSwitchPanelLinearLayout>(R.id.panelRoot),
                findViewById<ImageView>(R.id.ivAddAudioRecord),
                findViewById<ImageView>(R.id.ivClose),
                object: KPSwitchConflictUtil.SwitchClickListener {
                    override fun onClickSwitch(v: View?, switchToPanel: Boolean) {

                    }
                })
        // The panel toggles only after the presenter grants audio permission. If permission is
        // refused, the click does nothing here.
        findViewById<ImageView>(R.id.ivAddAudioRecord).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.requestAudioPermission {
                    //打开或关闭说说之家（录音功能）
                    KPSwitchConflictUtil.switchPanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panelRoot), findViewById<NoScrollViewPager>(R.id.vp))
                }
            }
        })
        // Every touch event is forwarded to the recorder view first, and the background swaps on
        // press and release/cancel. Returning true consumes the gesture, so this layout keeps
        // receiving the move and up events the recorder needs.
        findViewById<FrameLayout>(R.id.flAudioRecord).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                findViewById<VoiceRecorderView>(R.id.voiceRecordView).onPressToSpeakBtnTouch(v, event, onVoiceRecorderCallback)
                when (event.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<FrameLayout>(R.id.flAudioRecord).setBackgroundResource(R.drawable.shape_circle_fef0cb)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        findViewById<FrameLayout>(R.id.flAudioRecord).setBackgroundResource(R.drawable.shape_circle_e8e8e8)
                    }
                }
                return true
            }
        })
    }

    private val voicePlayListener: ChatRowVoicePlayClickListener by lazy {
        ChatRowVoicePlayClickListener()
    }

    /**
     * A finished recording goes to the fragment on the current page. The panel and keyboard are
     * hidden only when that fragment implements the listener interface.
     */
    private val onVoiceRecorderCallback: VoiceRecorderView.VoiceRecorderCallback by lazy {
        object : VoiceRecorderView.VoiceRecorderCallback {
            override fun onVoiceRecordComplete(voiceFilePath: String, voiceTimeLength: Int) {
                val currentPosition = findViewById<NoScrollViewPager>(R.id.vp).currentItem
                val fragment = fragments[currentPosition]
                if (fragment is GetSendAdventureMessageBeanListener) {
                    (fragment as GetSendAdventureMessageBeanListener).recordAudieFinish(SendMessageToAdventureVoice(voiceFilePath, voiceTimeLength))
                    KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(R.id.panelRoot))
                }
            }
        }
    }

    /**
     * Draft types do not match page indexes: type 0 opens page 1 (normal), type 1 opens page 0
     * (ask), type 2 stays on page 2 (invite), and any other type is ignored. In topic mode the
     * pager is not moved, but the fragment at the mapped position still receives the draft.
     */
    override fun moveToFragmentAndRecoverAdventure(draft: AdventureMessageDraft) {
        val position = when(draft.type) {
            0 -> {
                1
            }
            1 -> {
                0
            }
            2 -> {
                2
            }
            else -> return
        }
        if (presenter.isSendAdventureMessage) {
            findViewById<NoScrollViewPager>(R.id.vp).currentItem = position
        }
        val fragment = fragments[position]
        if(fragment is GetSendAdventureMessageBeanListener) {
            // Recovery is deferred until the fragment reports that its layout has finished, so
            // recoverDraft can touch its views. Any exception is only logged, and the draft is
            // then not restored.
            fragment.addOnHelperListener(object : BaseFragmentTemp.OnLayoutFinishListener {
                override fun onViewLayoutFinish() {
                    try {
                        fragment.recoverDraft(draft)
                    } catch (e: Exception) {
                        Log.d("恢复草稿失败：" + e.toString(), this@SendAdventureMsgActivity.javaClass.simpleName)
                    }

                }
            })
        }
    }

    /**
     * The voice item comes from the current page only, and is null when that fragment does not
     * implement the interface.
     */
    override fun getVoiceItem(): SendMessageToAdventureVoice? {
        val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
        return if(fragment is GetSendAdventureMessageBeanListener) {
            (fragment as GetSendAdventureMessageBeanListener).getVoice()
        } else {
            null
        }
    }

    /**
     * Each chosen path becomes a type 1 MessagePic, and the whole list replaces the fragment's
     * pictures through setPic.
     */
    override fun updateChoosePic(list: List<String>) {
        val data = ArrayList<MessagePic>()
        list.forEach {
            data.add(MessagePic(1, it))
        }
        // The progression 1 downTo 0 holds exactly 0 and 1. For example, one chosen path gives
        // [type 1, type 0 with empty path], while two paths get no extra entry.
        if (data.size in 1 downTo 0) {
            // 图片数为0或1时追加一项
            data.add(MessagePic(0, ""))
        }
        val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
        if(fragment is GetSendAdventureMessageBeanListener) {
            (fragment as GetSendAdventureMessageBeanListener).setPic(data)
        }
    }

    /**
     * Unlike updateChoosePic, no type 0 entry is appended, and the items are appended through
     * addPic instead of replacing the list.
     */
    override fun addChoosePic(list: List<String>) {
        val data = ArrayList<MessagePic>()
        list.forEach {
            data.add(MessagePic(1, it))
        }
        val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
        if(fragment is GetSendAdventureMessageBeanListener) {
            (fragment as GetSendAdventureMessageBeanListener).addPic(data)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                askIfExitPublishAdventureMessage()
            }
            // getBean delivers its result through a callback, so publishing happens only when the
            // fragment invokes it. Message mode also passes the current page index, and topic mode
            // does not.
            R.id.tvPublish -> {
                val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
                if(fragment is GetSendAdventureMessageBeanListener) {
                    fragment.getBean {
                        if(presenter.isSendAdventureMessage) {
                            presenter.publishAdventureMessage(findViewById<NoScrollViewPager>(R.id.vp).currentItem, it, fragment.getPics())
                        } else {
                            presenter.publicAdventureActivityTopic(it, fragment.getPics())
                        }
                    }
                }
            }
            // The limit comes from the current fragment. This call omits the second argument that
            // the fragment callback's addPic passes as true.
            R.id.ivAddPic -> {
                val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
                if(fragment is GetSendAdventureMessageBeanListener) {
                    presenter.choosePic(fragment.getMaxChoosePicSize())
                }
            }
        }
    }

    /**
     * 是否退出发表奇遇消息
     */
    private fun askIfExitPublishAdventureMessage() {
         // The prompt appears only when the fragment has finished layout, is still attached and
         // reports edited content; otherwise the activity finishes at once. "否" clears the stored
         // draft and "是" saves this fragment's draft, and both then finish.
         val fragment = fragments[findViewById<NoScrollViewPager>(R.id.vp).currentItem]
        if(fragment is GetSendAdventureMessageBeanListener) {
            if (fragment.isLayoutFinish() && !fragment.isDetached() && fragment.judgeHasEditContent()) {
                ChooseDialog.Builder(this)
                    .setContent("是否保存为草稿~")
                    .setBtnLeftText("否", object : ChooseDialog.OnChooseDialogInterface {
                         override fun onClick(dialog: ChooseDialog?) {
                             presenter.clearAdventureMessageDraft()
                             finish()
                         }
                     })
                    .setBtnRightText("是", object : ChooseDialog.OnChooseDialogInterface {
                         override fun onClick(dialog: ChooseDialog?) {
                            presenter.saveAdventureMessageDraft(fragment)
                            finish()
                         }
                     }).create()
            } else {
                finish()
            }
        } else {
            finish()
        }

    }

    /**
     * Stops any voice still playing through the shared listener when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        voicePlayListener.stopPlayVoice()
    }

    /**
     * 发布奇遇消息的 Fragment 的接口
     */
    interface GetSendAdventureMessageBeanListener {
        /**
         * 发布奇遇消息的草稿
         */
        fun getDraft(): AdventureMessageDraft
        /**
         * The callback receives the data to publish, which onClick forwards to the presenter
         * together with getPics().
         */
        fun getBean(callback: (Any) -> Unit)
        /**
         * 发送发布奇遇消息的语音
         */
        fun getVoice(): SendMessageToAdventureVoice?
        /**
         * 发送发布奇遇消息的图片
         */
        fun getPics(): List<String>
        /**
         * 录音完成时调用
         */
        fun recordAudieFinish(sendMessageToAdventureVoice: SendMessageToAdventureVoice)

        /**
         * 设置发布奇遇消息的图片显示
         */
        fun setPic(pics: List<MessagePic>)

        /**
         * 添加发布奇遇消息的图片显示
         */
        fun addPic(pics: List<MessagePic>)

        /**
         * Called from moveToFragmentAndRecoverAdventure only after the fragment's layout-finished
         * notification.
         */
        fun recoverDraft(draft: AdventureMessageDraft)

        /**
         * 发布奇遇消息可以传的最大的图片数
         */
        fun getMaxChoosePicSize(): Int

        /**
         * 判断是否有编辑的内容，有返回true，没有返回false
         */
        fun judgeHasEditContent(): Boolean
    }
}
