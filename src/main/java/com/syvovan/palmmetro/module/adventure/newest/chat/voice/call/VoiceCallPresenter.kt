/*
 * Runs one voice call between the current user and another. It sends call signalling to the peer
 * as single-user transparent commands on background threads and receives the peer's commands
 * through a local broadcast. Along the way it moves the screen between calling, incoming and
 * talking. Commands are matched to this call by channel name, and once finishCall sets isFinish,
 * later commands and button actions are ignored. One handler runs the no-answer timeout, the
 * once-a-second talk timer and the delayed close. initDataBeforeView registers the receiver, and
 * initEngine switches audio into communication mode. onDestroy restores audio, unregisters the
 * receiver and, if the call was still open, tells the peer it ended.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.TransCommand
import com.syvovan.palmmetro.module.adventure.newest.chat.TransCommandHelper
import com.syvovan.palmmetro.module.adventure.newest.chat.sync.SyncMessageManager
import com.seldarel.commonlib.utils.log.LogUtil
import java.util.Locale

/**
 * 语音通话：呼叫、接听、拒绝、挂断的信令（通过聊天透传命令发给对方）与通话界面的状态。
 * 界面状态：0 呼叫中，1 来电，2 通话中。
 */
class VoiceCallPresenter(view: VoiceCallView) : AbstractPresenter<VoiceCallView>(view) {

    companion object {
        private const val TAG = "VoiceCall"

        private const val ACTION_VOICE_CALL_COMMAND = "ACTION_VOICE_CALL_COMMAND"
        private const val PARAM_COMMAND = "PARAM_COMMAND"

        /** 无人接听多久后取消（毫秒） */
        private const val CALL_TIME_OUT = 60 * 1000L

        /** 通话结束后界面停留多久关闭（毫秒） */
        private const val CLOSE_DELAY = 1500L

        const val STATUS_CALLING = 0
        const val STATUS_COMING = 1
        const val STATUS_TALKING = 2

        /**
         * 把收到的通话命令交给正在打开的通话界面
         */
        fun sendTransCommand(context: Context, command: VoiceCallCommand) {
            // A local broadcast reaches only receivers in this process, and each presenter filters
            // it by channel.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_VOICE_CALL_COMMAND).putExtra(PARAM_COMMAND, command))
        }

        /**
         * 当前登录的用户
         */
        fun getMyUser(): User {
            // Built fresh on each call from the current UserManager values and used as the sender
            // of every command.
            val manager = UserManager.getInstance()
            return User().apply {
                userid = manager.userId
                nickname = manager.getNickName()
                faceurl = manager.getHeadPath()
                sex = manager.getSex()
            }
        }
    }

    /**
     * 在后台线程把通话命令发给对方：action为VoiceCallCommand.ACTION_*，toUser为接收命令的人
     */
    class DealCommandThread(private val action: Int, private val toUser: User, private val channel: VoiceCallChannel) : Thread() {
        /**
         * Runs off the main thread. The send result is only logged, so the screen does not learn
         * that a send failed.
         */
        override fun run() {
            val command = VoiceCallCommand(action, getMyUser(), toUser, channel)
            // The command is wrapped in a TYPE_CALL TransCommand and serialised to JSON.
            val msg = JSON.toJSONString(TransCommand(TransCommand.TYPE_CALL, command))
            JMessageClient.sendSingleTransCommand(toUser.userid.toString(), null, msg, object : BasicCallback() {
                override fun gotResult(code: Int, desc: String?) {
                    LogUtil.d(TAG, "send call command $action: $code $desc")
                }
            })
        }
    }

    /** 对方 */
    val user: User? by lazy { view.bundle.getParcelable<User>(VoiceCallActivity.PARAM_USER) }

    /**
     * The call's identity; an incoming command whose channel name differs is ignored.
     */
    val channel: VoiceCallChannel? by lazy { view.bundle.getParcelable<VoiceCallChannel>(VoiceCallActivity.PARAM_CHANNEL) }

    /** 是否是自己发起的通话 */
    val isCaller: Boolean by lazy { view.bundle.getBoolean(VoiceCallActivity.PARAM_IS_CALLER, false) }

    /**
     * Holds one of the STATUS_* values and is changed only by initCallStatus and startTalk.
     */
    private var status = STATUS_CALLING

    /** 通话是否已结束（结束后不再发送或处理命令） */
    private var isFinish = false

    /** 接通的时间 */
    private var talkStartTime = 0L

    /**
     * Bound to the thread that builds the presenter; finishCall and onDestroy clear everything
     * posted to it.
     */
    private val handler = Handler()

    private var audioManager: AudioManager? = null

    /**
     * The mode in place before initEngine, restored in onDestroy.
     */
    private var oldAudioMode = AudioManager.MODE_NORMAL

    /**
     * Fires CALL_TIME_OUT after initCallStatus unless startTalk removes it. The caller tells the
     * peer the call timed out; the callee just closes.
     */
    private val timeOutRunnable = Runnable {
        if (isCaller) {
            sendCommand(VoiceCallCommand.ACTION_CALL_CANCEL_BY_OVER_TIME)
            finishCall("对方无应答")
        } else {
            finishCall("通话已取消")
        }
    }

    /**
     * Reposts itself every second. Example: 75 seconds into the call it shows 01:15.
     */
    private val talkTimeRunnable = object : Runnable {
        override fun run() {
            view.updateTipText(formatTime(getTalkSeconds()))
            handler.postDelayed(this, 1000)
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val command = intent?.getParcelableExtra<VoiceCallCommand>(PARAM_COMMAND) ?: return
            // 只处理本次通话的命令
            if (command.channel?.name != channel?.name) {
                return
            }
            dealCommand(command)
        }
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(receiver, IntentFilter(ACTION_VOICE_CALL_COMMAND))
    }

    /**
     * 准备通话的音频
     */
    fun initEngine() {
        // Without an audio service the mode stays unchanged and the mute and speaker controls do
        // nothing.
        val manager = view.currentActivity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        audioManager = manager
        // Saved before the switch so onDestroy can put it back.
        oldAudioMode = manager.mode
        manager.mode = AudioManager.MODE_IN_COMMUNICATION
        manager.isSpeakerphoneOn = false
        manager.isMicrophoneMute = false
    }

    fun initCallStatus() {
        val other = user
        // Both come from the launching bundle; if either is missing, the screen closes after the
        // usual delay.
        if (other == null || channel == null) {
            finishCall("通话信息有误")
            return
        }
        view.updateUserUI(other)
        if (isCaller) {
            status = STATUS_CALLING
            view.showUIStatus(STATUS_CALLING)
            view.updateTipText("正在等待对方接听…")
            // Only the caller sends CALL_COMING; the callee instead clears the incoming-call
            // notification.
            sendCommand(VoiceCallCommand.ACTION_CALL_COMING)
        } else {
            status = STATUS_COMING
            view.showUIStatus(STATUS_COMING)
            view.updateTipText("邀请你语音通话")
            TransCommandHelper.removeVoiceCallNotification()
        }
        // Both sides give up after 60 s without a pick-up.
        handler.postDelayed(timeOutRunnable, CALL_TIME_OUT)
    }

    private fun dealCommand(command: VoiceCallCommand) {
        if (isFinish) {
            return
        }
        when (command.action) {
            VoiceCallCommand.ACTION_CALL_PICK_UP -> {
                // Pick-up counts only for a caller still waiting; a repeat after talking has
                // started is ignored.
                if (isCaller && status == STATUS_CALLING) {
                    startTalk()
                }
            }
            // The same command means hang-up during a call and cancel before it, so the tip
            // depends on status.
            VoiceCallCommand.ACTION_CALL_LEAVE -> finishCall(if (status == STATUS_TALKING) "对方已挂断" else "对方已取消")
            VoiceCallCommand.ACTION_CALL_REFUSE -> finishCall("对方已拒绝")
            VoiceCallCommand.ACTION_CALL_BUSY -> finishCall("对方正在通话中")
            VoiceCallCommand.ACTION_CALL_CANCEL_BY_OVER_TIME -> finishCall("通话已取消")
        }
    }

    private fun startTalk() {
        handler.removeCallbacks(timeOutRunnable)
        status = STATUS_TALKING
        // This start time feeds the on-screen timer and, on the caller side, the synced duration.
        talkStartTime = System.currentTimeMillis()
        view.showUIStatus(STATUS_TALKING)
        handler.post(talkTimeRunnable)
    }

    private fun sendCommand(action: Int) {
        val other = user ?: return
        val callChannel = channel ?: return
        // A new thread for each command; nothing is sent when the user or channel is missing.
        DealCommandThread(action, other, callChannel).start()
    }

    /**
     * 接听
     */
    fun pickUpCall() {
        // Only an incoming call that is still open can be answered.
        if (isFinish || status != STATUS_COMING) {
            return
        }
        // The callee starts talking at once, without waiting for the peer to confirm the pick-up.
        sendCommand(VoiceCallCommand.ACTION_CALL_PICK_UP)
        startTalk()
    }

    /**
     * 拒绝来电
     */
    fun refuseCall() {
        if (isFinish) {
            return
        }
        sendCommand(VoiceCallCommand.ACTION_CALL_REFUSE)
        finishCall("已拒绝")
    }

    /**
     * 挂断（呼叫中为取消呼叫）
     */
    fun hangUpCall() {
        if (isFinish) {
            return
        }
        sendCommand(VoiceCallCommand.ACTION_CALL_LEAVE)
        finishCall(if (status == STATUS_TALKING) "通话结束" else "已取消")
    }

    /**
     * 返回键：来电时为拒绝，其余为挂断
     */
    fun backPressed() {
        if (isFinish) {
            // Once the call has ended, Back closes immediately instead of waiting out CLOSE_DELAY.
            view.currentActivity.finish()
        } else if (status == STATUS_COMING) {
            refuseCall()
        } else {
            hangUpCall()
        }
    }

    /**
     * 静音
     */
    fun openSilence(isSilence: Boolean) {
        audioManager?.isMicrophoneMute = isSilence
    }

    /**
     * 免提
     */
    fun openSpeakerPhone(isOpen: Boolean) {
        audioManager?.isSpeakerphoneOn = isOpen
    }

    /**
     * Returns 0 before pick-up and whole seconds after it. Example: 89 999 ms gives 89.
     */
    private fun getTalkSeconds(): Int = if (talkStartTime <= 0) 0 else ((System.currentTimeMillis() - talkStartTime) / 1000).toInt()

    /**
     * Minutes are not capped at 59. Example: 3725 s shows 62:05.
     */
    private fun formatTime(seconds: Int): String = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60)

    /**
     * 结束通话：显示原因，主叫方同步通话时长，稍后关闭界面
     */
    private fun finishCall(tip: String) {
        if (isFinish) {
            return
        }
        isFinish = true
        // Removes the timeout and the talk timer before the delayed close is posted.
        handler.removeCallbacksAndMessages(null)
        // Only the caller reports the duration, and only if talking had started, so just one side
        // syncs it.
        if (status == STATUS_TALKING && isCaller) {
            SyncMessageManager.instance.syncCallTime(getTalkSeconds(), user?.userid?.toString() ?: "",
                    UserManager.getInstance().userId.toString())
        }
        view.updateTipText(tip)
        // Keeps the reason on screen for CLOSE_DELAY before closing.
        handler.postDelayed({ view.currentActivity.finish() }, CLOSE_DELAY)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isFinish) {
            // 界面被关闭时通话也随之结束
            sendCommand(if (status == STATUS_COMING) VoiceCallCommand.ACTION_CALL_REFUSE else VoiceCallCommand.ACTION_CALL_LEAVE)
            isFinish = true
        }
        // Also drops the delayed close posted by finishCall.
        handler.removeCallbacksAndMessages(null)
        // Pairs with the registration in initDataBeforeView.
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(receiver)
        // Undoes initEngine: unmutes, turns off the speaker and restores the saved mode.
        audioManager?.let {
            it.isMicrophoneMute = false
            it.isSpeakerphoneOn = false
            it.mode = oldAudioMode
        }
    }
}
