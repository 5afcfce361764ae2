/*
 * Handles chat pass-through commands from the message center and the incoming-call notification
 * they can raise. receiveChatTransCommand parses the JSON into TransCommand and acts only on
 * TYPE_CALL, decoding its data as a VoiceCallCommand. An incoming call either answers with command
 * 4 when the call screen is already open, posts a notification when the app is in the background,
 * or opens the call screen when the app is in front and logged in. Cancel (action 1) and every
 * other action are forwarded to VoiceCallPresenter. Dismissing the notification sends a broadcast
 * that reaches the receiver only while registerVoiceCancelBroadCast is in effect; it then starts
 * command 2.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallCommand
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallPresenter
import com.syvovan.palmmetro.util.NotificationUtil
import com.seldarel.commonlib.utils.AppInfoUtils
import java.util.UUID

/**
 * 聊天的透传命令
 */
class TransCommandHelper {

    /**
     * The token and the receiver are single per-process values shared by every method here. The
     * token is created once when the companion is loaded, so it changes on each process start. The
     * same receiver instance is registered and unregistered.
     */
    companion object {

        /**
         * 通知栏id
         */
        private const val NOTIFICATION_VOICE_CALL_ID: Int = 1001

        /**
         * “删除来电提醒”的广播的action
         */
        const val ACTION_REMOVE_VOICE_CALL_NOTIFICATION = "ACTION_REMOVE_VOICE_CALL_NOTIFICATION"

        /**
         * “删除来电提醒”的广播的参数
         */
        const val BROAD_PARAM_REMOVE_VOICE_CALL_OBJECT = "BROAD_PARAM_REMOVE_VOICE_CALL_OBJECT"

        /**
         * “删除来电提醒”的广播的校验参数
         */
        private const val BROAD_PARAM_REMOVE_VOICE_CALL_TOKEN = "BROAD_PARAM_REMOVE_VOICE_CALL_TOKEN"

        /**
         * 本进程生成的“删除来电提醒”广播校验值
         */
        private val mVoiceCallDeleteToken: String = UUID.randomUUID().toString()

        /**
         * 删除来电透传命令的广播接收器
         */
        private val mVoiceCallDeleteNotificationReceive = VoiceCallDeleteNotificationReceive()


        /**
         * 删除来电提醒
         */
        fun removeVoiceCallNotification() {
            // Cancels by the fixed notification id, so it removes whichever incoming-call
            // notification was posted last.
            val application = App.getInstance().application
            NotificationUtil(application).removeNotify(NOTIFICATION_VOICE_CALL_ID)
        }


        /**
         * 收到消息中心透传消息的处理
         */
        fun receiveChatTransCommand(msg: String) {
            Log.e("chat helper", "收到透传消息：$msg")
            // Any parse or handling error below is caught and only logged, so a malformed message
            // is dropped.
            try {
                // TransCommand 为fastjson解析出来的其中一个对象，与服务器发送的相对应
                val transCommand = JSON.parseObject(msg, TransCommand::class.java)
                // The data field is turned back into a JSON string so that, for call commands, it
                // can be parsed a second time into VoiceCallCommand.
                val dataMsg = JSON.toJSONString(transCommand.data)
                // Types other than TYPE_CALL fall to the empty else branch and are ignored.
                when (transCommand.type) {
                    TransCommand.TYPE_CALL -> {
                        val callCommand = JSON.parseObject(dataMsg, VoiceCallCommand::class.java)
                        // Action 0 is an incoming call, action 1 is a cancelled call, and any
                        // other value is forwarded unchanged.
                        when (callCommand.action) {
                            0 -> {
                                //收到来电，判断通话界面是否已经打开过，没有的话，则启动
                                if (ActivityManager.indexOfActivity(VoiceCallActivity::class.java) != -1) {//已经打开过通话界面
                                    //发送占线
                                    val sendUser = callCommand.sendUser ?: return
                                    // Each "?: return" in this branch leaves
                                    // receiveChatTransCommand entirely, so a call without a sender
                                    // or channel is dropped silently.
                                    val channel = callCommand.channel ?: return
                                    // The call screen is already somewhere in the activity stack,
                                    // so command 4 (marked as busy) is sent back on a new thread
                                    // instead of opening a second screen.
                                    VoiceCallPresenter.DealCommandThread(4, sendUser, channel).start()
                                } else if (!AppInfoUtils.isAppOnForeground(App.getInstance().application)) {//是否是在后台
                                    // The intent opens the call screen as the callee. The
                                    // notification opens it through the PendingIntent below.
                                    val intent = VoiceCallActivity.getIntent(App.getInstance().application,user=callCommand.sendUser?:return,channel = callCommand.channel?:return, isCaller = false)
                                    // NEW_TASK is required because the activity is started from
                                    // the application context; CLEAR_TASK starts it in a fresh
                                    // task.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    val deleteIntent = Intent()
                                    //取消来电提醒的广播,点击“x”或者删除通知栏会调用
                                    deleteIntent.action = ACTION_REMOVE_VOICE_CALL_NOTIFICATION
                                    // setPackage limits delivery of the delete broadcast to this
                                    // app's own package.
                                    deleteIntent.setPackage(App.getInstance().application.packageName)
                                    deleteIntent.putExtra(BROAD_PARAM_REMOVE_VOICE_CALL_OBJECT, callCommand)
                                    // The per-process token lets the receiver reject
                                    // ACTION_REMOVE_VOICE_CALL_NOTIFICATION broadcasts that were
                                    // not built here.
                                    deleteIntent.putExtra(BROAD_PARAM_REMOVE_VOICE_CALL_TOKEN, mVoiceCallDeleteToken)
                                    // Both PendingIntents use request code 0 with
                                    // FLAG_UPDATE_CURRENT. A later incoming call therefore updates
                                    // the extras of the existing PendingIntents rather than adding
                                    // new ones.
                                    val deletePendingIntent = PendingIntent.getBroadcast(App.getInstance().application, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                                    val pendingIntent = PendingIntent.getActivity(App.getInstance().application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                                    // The notification is posted under NOTIFICATION_VOICE_CALL_ID,
                                    // so a newer call replaces it and removeVoiceCallNotification
                                    // can cancel it.
                                    NotificationUtil(App.getInstance().application).setTitle("来电")
                                            .setContent(UserManager.getInstance().getShowName(callCommand.sendUser) + "呼叫您")
                                            .setChannelName("来电")
                                            .setPendingIntent(pendingIntent).setDeleteIntent(deletePendingIntent)
                                            .sendNotify(NOTIFICATION_VOICE_CALL_ID, "voice001")
                                } else if (UserManagerStatus.getInstance().isLogin()) {
                                    // The app is in the foreground, so the call screen opens
                                    // directly. If no user is logged in, nothing happens at all.
                                    VoiceCallActivity.startActivity(App.getInstance().application, user = callCommand.sendUser ?: return, channel = callCommand.channel ?: return, isCaller = false)
                                }
                            }
                            1 -> {
                                //取消拨打电话
                                removeVoiceCallNotification()
                                // The caller hung up: the pending notification is removed first,
                                // then the command is passed on to the presenter.
                                VoiceCallPresenter.sendTransCommand(App.getInstance().application, callCommand)
                            }
                            else -> {
                                VoiceCallPresenter.sendTransCommand(App.getInstance().application, callCommand)
                            }
                        }
                    }
                    else -> {

                    }
                }
            } catch (e: Exception) {
                Log.e("chat helper", "解析透传消息失败：$e")
            }
        }

        /**
         * 注册语音取消通话广播
         */
        fun registerVoiceCancelBroadCast(context: Context) {
            // The filter matches only the remove-notification action.
            val voiceCallDeleteNotificationFilter = IntentFilter()
            voiceCallDeleteNotificationFilter.addAction(ACTION_REMOVE_VOICE_CALL_NOTIFICATION)
            // Must be paired with unRegisterVoiceCancelBroadCast on the same context; without
            // registration, notification dismissals are not handled.
            context.registerReceiver(mVoiceCallDeleteNotificationReceive, voiceCallDeleteNotificationFilter)
        }

        /**
         * 解除注册语音取消通话广播
         */
        fun unRegisterVoiceCancelBroadCast(context: Context) {
            // Android throws IllegalArgumentException if the receiver is not registered on this
            // context.
            context.unregisterReceiver(mVoiceCallDeleteNotificationReceive)
        }
    }

    /**
     * 语音取消通话的广播接收器
     */
    private class VoiceCallDeleteNotificationReceive : BroadcastReceiver() {
        /**
         * Handles only dismissals of the incoming-call notification. It checks the action, then
         * the token, then the attached VoiceCallCommand.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            println("------------收到通知栏广播")
            if (intent?.action == TransCommandHelper.ACTION_REMOVE_VOICE_CALL_NOTIFICATION) {
                // The token differs after a process restart, so dismissing a notification posted
                // by an earlier process is ignored.
                if (intent.getStringExtra(TransCommandHelper.BROAD_PARAM_REMOVE_VOICE_CALL_TOKEN) != TransCommandHelper.mVoiceCallDeleteToken) {
                    return
                }
                // The command comes back as the Parcelable put in by receiveChatTransCommand; a
                // missing extra ends handling.
                val params = intent.getParcelableExtra<VoiceCallCommand>(TransCommandHelper.BROAD_PARAM_REMOVE_VOICE_CALL_OBJECT)
                        ?: return
                // Without a sender or channel there is no one to reply to, so the dismissal is
                // ignored.
                val sendUser = params.sendUser ?: return
                val channel = params.channel ?: return
                //拨打人拒绝通话
                VoiceCallPresenter.DealCommandThread(2, sendUser, channel).start()
            }

        }
    }

}
