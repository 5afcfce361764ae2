/*
 * Runs one single-user chat screen on the JMessage IM client: it sends text, voice, location,
 * image and custom JSON messages, receives live, offline, retracted and refreshed messages, and
 * pages stored history into the view. The chat peer comes from `chatUsername`. `conversation` and
 * `msgOffset` are shared by every send, receive, delete and history call, so the paging window
 * stays aligned with messages added or removed since the last load. Setup happens in
 * `initDataBeforeView` (local broadcast receiver, conversation entry, IM event registration), and
 * `onDestroy` undoes it. Custom messages carry a type code: "0" ask question, "1" adventure, "2"
 * sticker, "3" system message, "4" system notify.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.ProgressUpdateCallback
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.LocationContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.ConversationType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.enums.MessageStatus
import cn.jpush.im.android.api.event.ConversationRefreshEvent
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.android.api.options.MessageSendingOptions
import cn.jpush.im.api.BasicCallback

import com.alibaba.fastjson.JSON
import com.valnezo.store.ValnezoStore
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.adventure.newest.NewAdventurePresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.StickerBean
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemMessageBean
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemNotifyBean
import com.syvovan.palmmetro.module.adventure.newest.chat.filter.MiniSizeFilter
import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendListPresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationChooseActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationShowActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.location.LocationShowBean
import com.syvovan.palmmetro.module.adventure.newest.chat.operation.ChatItemMenuPopWindow
import com.syvovan.palmmetro.module.adventure.newest.chat.photo.PhotoScanActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.setting.ChatSettingActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.sync.SyncMessageManager
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.voice.call.VoiceCallChannel
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureMessageRequest
import com.syvovan.palmmetro.service.adventure.request.GetChatAskQuestionRequest
import com.syvovan.palmmetro.service.adventure.request.GetFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.request.GetUserRemarkNameForMeRequest
import com.syvovan.palmmetro.service.adventure.request.GetVoiceCallPermissionRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestion
import com.syvovan.palmmetro.service.adventure.response.ChatAskQuestionOption
import com.syvovan.palmmetro.service.adventure.response.FriendRelation
import com.syvovan.palmmetro.service.adventure.response.RemarkNameForMe
import com.syvovan.palmmetro.service.adventure.response.VoiceCallPermission
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.palmmetro.util.Glide4Engine
import com.syvovan.palmmetro.util.LocationUtils
import com.syvovan.umlibrary.statistics.StatisticsMessageManager
import com.seldarel.commonlib.dialog.bottom.BottomBean
import com.seldarel.commonlib.dialog.bottom.BottomDialog
import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.functions.Consumer

import java.io.File

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import top.zibin.luban.OnRenameListener

class ChatPresenter(view: ChatView) : AbstractPresenter<ChatView>(view) {


    companion object {
        /**
         * Request code passed to the picker in choosePic and matched again in onActivityResult to
         * know the result holds selected image paths.
         */
        private const val REQUEST_CODE_CHOOSE = 1

        private const val ACTION_CHAT_LOGIN_SUCCESS = "ACTION_CHAT_LOGIN_SUCCESS"

        /**
         * 极光登录成功的广播
         */
        fun sendLoginChatSuccessBroad(context: Context) {
            // A local broadcast reaches only receivers in this process, such as
            // ChatLoginChangeReceiver registered by each open chat presenter.
            val intent = Intent()
            intent.action = ACTION_CHAT_LOGIN_SUCCESS
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * 是否为系统账号
         */
        fun judgeIsSystemAccount(userId: Int): Boolean {
            // Worked example: userId 50000 gives true, 100000 gives false. sendMessage and
            // callUserByAudio use this to let chats with such ids bypass the mute check.
            return userId < 100000
        }

        /**
         * 是否为系统通知
         */
        fun judgeIsSystemNotify(userId: Int): Boolean {
            // This is a stricter bound than judgeIsSystemAccount. 10999 is both a system account
            // and a system notify, while 50000 is only a system account.
            // judgeIsNeedChatAndMoreOperation hides chat input for notify ids.
            return userId < 11000
        }
    }


    /**
     * Holds only the most recently opened item menu, so closeChatItemMenu can dismiss it when new
     * events change the list underneath it.
     */
    private var chatItemMenuPopWindow: ChatItemMenuPopWindow? = null

    /**
     * Replaced by initDataBeforeView, getChatHistory and the login-success broadcast. Event
     * handlers compare its id against event conversations to ignore other chats.
     */
    internal var conversation: Conversation? = null

    /**
     * Index from the newest stored message where the next history page starts. Every shown send or
     * receive adds 1 and every successful delete subtracts 1, so older pages do not repeat or skip
     * messages when new ones shift the indexes.
     */
    private var msgOffset = 0

    /**
     * Filled by getRemarkNameForMe. sendMessage uses its markname as the push notification title,
     * falling back to the user's own nickname while it is null or empty.
     */
    private var remarkNameForMe: RemarkNameForMe? = null

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the presenter. onDestroy clears all pending callbacks, including the delayed adventure
     * sends.
     */
    internal val handler = Handler()

    val TAG = "Chat_Activity"

    /**
     * Peer user name read once from the launching intent, or "" when the extra is absent. The many
     * toInt() calls in this class need it to be a decimal integer string and throw
     * NumberFormatException otherwise.
     */
    val chatUsername: String by lazy {
        (view.currentActivity.intent.extras ?: Bundle()).getString(ChatActivity.PARAM_USERNAME) ?: ""
    }

    /**
     * Page size for getChatHistory. Each call reads at most this many messages starting at
     * msgOffset.
     */
    private val msgSize = 50

    /**
     * Adventure messages that could not be built because the IM login was not ready. The
     * login-success broadcast replays and then clears them.
     */
    private val unLoginSendAdventureMessageList = ArrayList<AdventureMessage>()

    /**
     * Order matters: the receiver is registered first so a login that completes during setup still
     * triggers a history load. Event registration makes the onEventMainThread overloads below
     * start receiving IM events.
     */
    override fun initDataBeforeView() {
        super.initDataBeforeView()

        val filter = IntentFilter()
        filter.addAction(ACTION_CHAT_LOGIN_SUCCESS)
        filter.addAction("ACTION_CLEAR_CHAT_HISTORY")
        filter.addAction("ACTION_UPDATE_USER_REMARK")
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(mChatLoginChangeReceiver, filter)

        // A non-null own user info is taken as "logged in to IM". The view shows offline until the
        // login broadcast arrives.
        view.showChatUserOnlineStatus(JMessageClient.getMyInfo() != null)

        conversation = ChatHelper.createConversation(chatUsername)
        ChatHelper.enterConversation(chatUsername)
        JMessageClient.registerEventReceiver(this)

        // An adventure message handed over by the launching screen is sent automatically. A
        // missing or wrongly typed extra just logs and skips.
        val data = (view.bundle.getParcelable<Parcelable>("PARAM_ADVENTURE_MSG_BEAN") as? AdventureMessage)
        data?.let {
            LogUtil.d("-------------发送奇遇消息", TAG)
            sendAdventureMessage(data)
        } ?: LogUtil.d("-------------没有发送奇遇消息", TAG)
    }


    /**
     * Loads one page of history. isReset restarts from the newest message. Example: first call
     * with offset 0 reads the 50 newest; if 50 come back the offset becomes 50, and the next call
     * reads the 50 before them.
     */
    fun getChatHistory(isReset: Boolean = false) {
        if (isReset) {
            msgOffset = 0
        }
        // The conversation is fetched again on each call, so a conversation recreated after login
        // or roaming is picked up. A null conversation yields an empty page.
        conversation = ChatHelper.getConversationHistory(chatUsername)
        val data = (conversation?.getMessagesFromNewest(msgOffset, msgSize) ?: arrayListOf()) as MutableList<Message>
        // The library returns newest first. Reversing puts the page in chronological order for
        // display.
        data.reverse()
        view.updateChatHistory(data, isReset)
        msgOffset += data.size
        view.getMessageFinish()
    }

    private fun offsetAdd(num: Int) {
        msgOffset += num
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Clearing the unread count on pause means messages seen while the screen was open are not
     * counted as unread elsewhere.
     */
    override fun onPause() {
        super.onPause()
        conversation?.let {
            it.unReadMessageCnt = 0
        }
    }

    /**
     * Pending handler callbacks are removed first so a delayed adventure send cannot run against a
     * torn-down view. The receiver and IM event registration are released, and the friend list is
     * asked to refresh this user's row.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacksAndMessages(null)

        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(mChatLoginChangeReceiver)

        ChatHelper.exitConversation()

        conversation?.let {
            it.unReadMessageCnt = 0
        }

        JMessageClient.unRegisterEventReceiver(this)


        FriendListPresenter.sendUpdateItemChatInfo(view.currentActivity, chatUsername.toInt())
    }


    /**
     * 发送文本消息
     */
    fun sendText(content: String, syncCallBack: (() -> Unit)? = null) {
        // Empty or null content shows a prompt and sends nothing. syncCallBack, when given,
        // replaces the default server sync that runs after a successful send.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage("请输入内容")
            return
        }
        val msg = JMessageClient.createSingleTextMessage(chatUsername, "", content)
        sendMessage(msg, syncCallBack)
    }


    //系统消息发送方收接方收都要看到测试
    fun sendSystemMessageTest() {
        // Sends three type "3" messages. The second one, with an empty receiver text, takes the
        // no-notification branch in sendMessage, while the other two get a normal notification.
        SystemMessageBean("你们互相喜欢<font color = 'red'>❤</font>已经成为好友", "你们互相喜欢<font color = 'red'>❤</font>已经成为好友").run {
            sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "3", JSON.toJSONString(this)))
        }
        SystemMessageBean("发送方，才看得到", "").run {
            sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "3", JSON.toJSONString(this)))
        }
        SystemMessageBean("", "接收方，才看得到").run {
            sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "3", JSON.toJSONString(this)))
        }
    }


    fun testSystemNotify(){
        // Builds a type "4" notify from the current user's own profile with mt 1 and rid 36, so
        // tapping it follows the mt 1 branch of clickSystemNotify. time is in seconds.
        SystemNotifyBean().run {
            uinfo = AdventureUser().run {
                userid = UserManager.getInstance().userId
                uname = UserManager.getInstance().getNickName()
                markname = UserManager.getInstance().getNickName()
                tsex = UserManager.getInstance().getSex()
                faceurl = UserManager.getInstance().getHeadPath()
                this
            }
            rt = 0
            rtxt = "我是一个帖子点赞的哦"
            msg = "有个点赞了你啦"
            mt = 1
            rid = 36
            time = System.currentTimeMillis() / 1000
            sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "4", JSON.toJSONString(this)))
        }
    }


    /**
     * 发送音频
     */
    fun sendAudio(audioPath: String, audioDuration: Int) {
        // A recording path that no longer exists shows a retry prompt instead of sending an empty
        // voice message.
        val file = File(audioPath)
        if (!file.exists()) {
            ToastUtil.showMessage("请重试")
            return
        }
        val message = JMessageClient.createSingleVoiceMessage(chatUsername, "", file, audioDuration)
        sendMessage(message)
    }


    /**
     * 发送位置
     */
    fun sendLocation(latitude: Double, longitude: Double, scale: Int, address: String) {
        val message = JMessageClient.createSingleLocationMessage(chatUsername, "", latitude, longitude, scale, address)
        sendMessage(message)
    }

    /**
     * 发送图片
     */
    private fun sendPicture(picPath: String) {
        // Missing files are skipped silently. Existing ones go through compression before the
        // actual send.
        val file = File(picPath)
        if (!file.exists()) {
            return
        }
        compressPic(picPath)
    }

    fun sendPictureReal(imageFile: File) {
        // Image content is built asynchronously. Only a zero response code with non-null content
        // is sent; any other result drops the picture without feedback.
        val sendImageCallback = object : ImageContent.CreateImageContentCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?, imageContent: ImageContent?) {
                if (responseCode == 0 && imageContent != null) {
                    sendMessage(JMessageClient.createSingleSendMessage(chatUsername, imageContent))
                }
            }
        }
        ImageContent.createImageContentAsync(imageFile, sendImageCallback)
    }

    /**
     * 需要经过图片压缩
     */
    private fun compressPic(picPath: String) {

        val file = File(picPath)

        val renameListener = object : OnRenameListener {
            override fun rename(filePath: String): String {
                return DirManager.getImageCompressFileName(view.currentActivity, picPath)
            }
        }

        // gif 不压缩
        val fileFilter = CompressionPredicate { path ->
            !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
        }

        val compressListener = object : OnCompressListener {

            override fun onStart() {
                LogUtil.e(TAG, "开始压缩图片，压缩前大小：" + (file.length() / 1024) + "K")
            }

            override fun onSuccess(comPressImage: File?) {
                LogUtil.e(TAG, "压缩成功，压缩后大小：" + ((comPressImage?.length() ?: 0L) / 1024) + "K")

                // Callbacks can arrive after the screen closed. Sending is skipped once the
                // activity is destroyed.
                if (!view.currentActivity.isDestroyed) {
                    if (comPressImage != null && comPressImage.exists()) {
                        sendPictureReal(comPressImage)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                LogUtil.e(TAG, "压缩图片失败:$e")

                if (!view.currentActivity.isDestroyed) {
                    sendPictureReal(file)
                }
            }
        }

        Luban.with(App.instance.application)
                .load(file)
                .setTargetDir(DirManager.getChatImageDir(view.currentActivity))
                .setRenameListener(renameListener)
                .filter(fileFilter)
                .setCompressListener(compressListener).launch()

    }

    /**
     * 发送问题消息
     */
    private fun sendAskQuestionMessage(bean: ChatAskQuestion) {
        sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "0", JSON.toJSONString(bean)))
    }


    /**
     * 发送奇遇消息
     */
    private fun sendAdventureMessage(bean: AdventureMessage) {

        this.handler.postDelayed({
            val customMessage = CustomMessageHelper.getCustomMessage(chatUsername, "1", JSON.toJSONString(bean))
            // 聊天未登录时先保存，登录成功后重新发送
            if (customMessage == null) {
                unLoginSendAdventureMessageList.add(bean)
            }
            sendMessage(customMessage)

            if (bean.minfo.mtype == 1) {
                bean.minfo.askBean?.optlist?.firstOrNull { it.isRightAnswer }?.tname?.let { answer ->
                    sendText(answer)
                }
            }
        }, 200)

    }

    /**
     * 发送消息
     */
    fun sendMessage(message: Message?, syncCallBack: (() -> Unit)? = null, isNeedScrollToTop: Boolean = true, isResend: Boolean = false) {


        // Mute check comes before the null check. A muted user gets a prompt, and the prepared
        // message is deleted from the conversation so it does not linger unsent; a null message
        // just returns.
        if (!UserManager.getInstance().judgeCanImChat() && !judgeIsSystemAccount(chatUsername.toInt())) {
            ToastUtil.showMessage("禁言中，暂时无法向对方发送消息")
            conversation?.deleteMessage(message?.id ?: return)
            return
        }

        if (message == null) {
            ToastUtil.showMessage("登录聊天中，请稍候")
            return
        }

        Log.e(TAG, "发送信息")

        // On success the view is updated, the message is synced (the caller's callback replaces
        // the default SyncMessageManager sync), and this user moves to the top of the friend list.
        // On failure the view is refreshed so the failed status shows, and code 803008 gets a
        // rejection prompt.
        message.setOnSendCompleteCallback(object : BasicCallback() {

            override fun gotResult(code: Int, desc: String?) {

                if (code == 0) {
                    Log.e(TAG, "发送信息成功")

                    if (isResend) {
                        view.resendMessageSuccess(message)
                    } else {
                        view.updateMessage(message)
                    }

                    syncCallBack?.invoke() ?: let {
                        SyncMessageManager.instance.syncMessage(message, chatUsername, UserManager.getInstance().userId.toString())
                    }

                    FriendListPresenter.moveUserToTopWhenSendMsgFinish(view.currentActivity, chatUsername.toInt())

                } else {
                    view.updateMessage(message)

                    if (code == 803008) {
                        ToastUtil.showMessage("消息已发出，但被对方拒收了")
                    }
                    Log.e(TAG, "发送信息失败：" + code + "----" + desc)
                }
            }
        })


        // Upload progress is stored on the message content as a number extra so the view can read
        // it when it redraws the item.
        message.setOnContentUploadProgressCallback(object : ProgressUpdateCallback() {

            override fun onProgressUpdate(percent: Double) {
                message.content.setNumberExtra("MSG_CONTENT_PARAM_PERCENT_UPLOAD", percent)
            }
        })

        // Download progress is stored the same way. Only completion (1.0) triggers a view refresh,
        // to avoid redrawing on each step.
        message.setOnContentDownloadProgressCallback(object : ProgressUpdateCallback() {

            override fun onProgressUpdate(percent: Double) {
                val content = message.content
                content.setNumberExtra("MSG_CONTENT_PARAM_PERCENT_DOWNLOAD", percent)

                if (percent == 1.0) {
                    view.updateMessage(message)
                }
            }
        })


        // Three sending modes. Adventure messages (type "1") suppress the system notification.
        // Type "3" messages with an empty receiver text also suppress it and set msgCount to 0.
        // Everything else shows a notification whose title is the peer's remark name for me or my
        // nickname, with text from ChatHelper.getMessageTipText.
        if (message.contentType == ContentType.custom &&
                CustomMessageHelper.getCustomMsgType(message.content as CustomContent) == "1") {

            val options = MessageSendingOptions().apply {
                isCustomNotificationEnabled = true
                isShowNotification = false
                JMessageClient.sendMessage(message, this)
            }
        } else if (message.contentType == ContentType.custom &&
                CustomMessageHelper.getCustomMsgType(message.content as CustomContent) == "3" &&
                TextUtils.isEmpty(CustomMessageHelper.getCustomMsgValue(message.content as CustomContent, SystemMessageBean::class.java)?.receiveText)) {

            val options = MessageSendingOptions().apply {
                isCustomNotificationEnabled = true
                isShowNotification = false
                msgCount = 0
            }
            JMessageClient.sendMessage(message, options)
        } else {

            val sendBean = MessageSendingOptions()
            val remarkName = remarkNameForMe?.markname ?: ""
            var original = if (TextUtils.isEmpty(remarkName)) UserManager.getInstance().getNickName() else remarkName
            sendBean.isCustomNotificationEnabled = true
            sendBean.notificationTitle = original
            sendBean.notificationText = ChatHelper.getMessageTipText(message)
            JMessageClient.sendMessage(message, sendBean)

        }

        // New messages shift the history indexes by one. Resends are already in the store and must
        // not shift the offset again.
        if (!isResend) {
            offsetAdd(1)
        }

        // Only text sends clear the input box. Voice, image, location and custom messages come
        // from other controls.
        when (message.contentType) {
            ContentType.text -> {
                view.clearInputEdit()
            }
            else -> {
                //Do nothing.
            }
        }
        view.sendMessage(message, isNeedScrollToTop)
    }

    /**
     * Voice calls need recording and storage permissions. Once all are granted, peer info is
     * fetched first, because the call screen needs the User object.
     */
    @SuppressLint("CheckResult")
    fun callUserByAudio() {
        if (!UserManager.getInstance().judgeCanImChat() && !judgeIsSystemAccount(chatUsername.toInt())) {
            ToastUtil.showMessage("禁言中，暂时无法使用语音通话")
            return
        }
        RxPermissions(view.currentActivity)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            getUserInfo { user ->
                                getCallPermission(user)
                            }
                        } else {
                            ToastUtil.showMessage("没有权限，请打开录音权限和读写文件权限")
                        }
                    }
                })
    }

    /**
     * The server returns both sides' tokens and a channel name. These are wrapped in a
     * VoiceCallChannel and the call screen opens as the caller (last argument true).
     */
    fun getCallPermission(user: User) {

        val request = GetVoiceCallPermissionRequest(user.userid)
        AdventureServiceImpl().getVoiceCallPermission(mCompositeDisposable, request, object : MovieBeanObserver<VoiceCallPermission>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<VoiceCallPermission>, bean: VoiceCallPermission) {
                super.onBusinessSuccess(response, bean)

                val channel = VoiceCallChannel(bean.mytoken, bean.chname, bean.tytoken)
                VoiceCallActivity.startActivity(view.currentActivity, user, channel, true)
            }

        })
    }

    //发送图片
    @SuppressLint("CheckResult")
    fun choosePic() {

        // The picker allows up to 9 PNG, JPEG or GIF images plus camera capture through the app's
        // file provider. Results come back in onActivityResult under REQUEST_CODE_CHOOSE.
        RxPermissions(view.currentActivity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            Matisse.from(view.currentActivity)
                                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.GIF))
                                    .countable(true)
                                    .addFilter(MiniSizeFilter(10000, 10000))
                                    .maxSelectable(9)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .capture(true)
                                    .captureStrategy(CaptureStrategy(true, "com.syvovan.palmmetro.fileprovider"))
                                    .thumbnailScale(0.85f)
                                    .imageEngine(Glide4Engine())
                                    .theme(R.style.Matisse_Dracula)
                                    .forResult(REQUEST_CODE_CHOOSE)
                        } else {
                            ToastUtil.showMessage("没有权限，请打开读写存储器权限进行读取图片和相机权限")
                        }
                    }
                })
    }




    /**
     * Handles incoming messages from this peer and outgoing single-chat messages whose target is
     * this peer. Each shown message bumps msgOffset, and the open item menu is closed because list
     * positions change.
     */
    fun onEventMainThread(event: MessageEvent) {
        val newMessage = event.message
        if (newMessage.direct == MessageDirect.receive) {
            if ((newMessage.fromUser as UserInfo).getUserName() == chatUsername) {
                closeChatItemMenu()
                view.receiveMsg(newMessage)
                offsetAdd(1)
            }
        } else if (newMessage.getTargetType() == ConversationType.single && newMessage.getTargetInfo() is UserInfo) {
            if ((newMessage.getTargetInfo() as UserInfo).getUserName() == chatUsername) {
                closeChatItemMenu()
                view.receiveMsg(newMessage)
                offsetAdd(1)
            }
        }

    }

    /**
     * Only retractions in the current conversation are applied, by redrawing the retracted message
     * in place.
     */
    fun onEventMainThread(event: MessageRetractEvent) {
        if (conversation?.id == event.conversation.id) {
            closeChatItemMenu()
            view.updateMessage(event.retractedMessage)
        }
    }


    /**
     * 离线消息事件
     */
    fun onEventMainThread(event: OfflineMessageEvent) {
        if (conversation?.id == event.conversation.id) {
            closeChatItemMenu()
            offsetAdd(event.offlineMessageList.size)
            view.receiveOfflineMessage(event.offlineMessageList)
        }
    }

    /**
     * A refresh of this conversation reloads history from the newest message, because roamed
     * messages can change the whole list.
     */
    fun onEventMainThread(event: ConversationRefreshEvent) {
        val conv = event.conversation
        if (conv.id == conversation?.id) {
            closeChatItemMenu()
            ToastUtil.showMessage("消息漫游成功，为您刷新数据")
            getChatHistory(true)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled. Each selected picture is compressed and sent as its
        // own message, and request code 2 closes the chat screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                val selectPic = Matisse.obtainPathResult(data)
                if (selectPic.isNotEmpty()) {
                    for (picPath in selectPic) {
                        sendPicture(picPath)
                    }
                }
            } else if (requestCode == 2) {
                view.currentActivity.finish()
            }
        }
    }


    @SuppressLint("CheckResult")
    fun requestVoicePermission() {
        RxPermissions(view.currentActivity)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            view.showRecordOrTextInputUI(true)
                        } else {
                            ToastUtil.showMessage("没有权限，请打开录音权限和读写文件权限")
                        }
                    }
                })
    }


    //进行操作
    fun clickMessage(message: Message) {
        if (message.status == MessageStatus.send_fail) {
            sendMessage(message, isNeedScrollToTop = false, isResend = true)
        }
        if (message.contentType == ContentType.custom &&
                CustomMessageHelper.getCustomMsgType(message.content as CustomContent) == "4") {
            val bean = CustomMessageHelper.getCustomMsgValue(message.content as CustomContent, SystemNotifyBean::class.java) ?: return
            clickSystemNotify(bean)
        }
    }

    /**
     * mt selects the target, and rid is the id passed to it: 1 opens an adventure message dialog,
     * 2 opens a user's home page, 3 and 4 open an event page. Other values do nothing.
     */
    private fun clickSystemNotify(systemNotifyBean: SystemNotifyBean) {
        when (systemNotifyBean.mt) {
            1 -> {//奇遇消息
                StatisticsMessageManager.chatSystemNotifyClickAdventureMessage()
                openAdventureMessageDialog(systemNotifyBean.rid)
            }
            2 -> {
                goToUserPageHomeActivity(systemNotifyBean.rid)
            }
            3, 4 -> {
                StatisticsMessageManager.chatSystemNotifyClickAdventureActivityTop()
                AdventureEventInfoActivity.startActivity(view.currentActivity, systemNotifyBean.rid, true)
            }
            else -> {
            }
        }
    }

    //获取好友信息
    fun getUserInfo(callback: ((User) -> Unit)? = null) {

        MetroServiceImpl().getUserInfo(mCompositeDisposable, GetUserInfoRequest(chatUsername.toInt()), object : MovieBeanObserver<User>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                super.onBusinessSuccess(response, bean)
                callback?.invoke(bean)
                FriendListPresenter.updateUserInfo(view.currentActivity, bean)
                view.updateChatName(bean)
            }

        })
    }


    //在别人的角度，给对方设置的备注昵称。
    fun getRemarkNameForMe(callback: ((RemarkNameForMe) -> Unit)? = null) {

        val request = GetUserRemarkNameForMeRequest(chatUsername)

        AdventureServiceImpl().getRemarkNameForMe(mCompositeDisposable, request, object : MovieBeanObserver<RemarkNameForMe>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<RemarkNameForMe>, bean: RemarkNameForMe) {
                super.onBusinessSuccess(response, bean)
                callback?.invoke(bean)
                remarkNameForMe = bean
            }

            override fun toastBizError(response: MovieBaseResponse<RemarkNameForMe>?) {
                callback?.let {
                    super.toastBizError(response)
                }
            }

            override fun onNetError(e: Throwable?) {
                callback?.let {
                    super.onNetError(e)
                }
            }
        })
    }


    fun openMoreOperation() {
        ChatSettingActivity.startActivity(view.currentActivity, chatUsername)
    }


    /**
     * Fires the relation request with an empty observer, so the result is handled only by
     * MovieBeanObserver's default behavior.
     */
    fun statisticRelation() {
        val request = GetFriendRelationRequest(chatUsername)
        AdventureServiceImpl().getFriendRelation(mCompositeDisposable, request, object : MovieBeanObserver<FriendRelation>() {})
    }


    @SuppressLint("CheckResult")
    fun chooseLocation() {
        RxPermissions(view.currentActivity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            LocationChooseActivity.startActivity(view.currentActivity)
                        } else {
                            ToastUtil.showMessage("没有权限，请打开定位权限")
                        }
                    }
                })
    }


    /**
     * Opens the photo viewer over all images in data that have a local file or thumbnail, starting
     * at the tapped one. Example: [text, image A with no paths, image B, image C tapped] filters
     * to [B, C], so pos is 1. A tapped image without any local path returns early.
     */
    fun goToScanHighDefinitionPic(message: Message, data: MutableList<Message>) {

        val imageContent = message.content as ImageContent

        if (TextUtils.isEmpty(imageContent.localPath) && TextUtils.isEmpty(imageContent.localThumbnailPath)) {
            return
        }

        var pos = 0

        val urlList = ArrayList<String>()
        imageContent.let { it ->
            data.filter { it.contentType == ContentType.image }.filter {
                val content = (it.content as ImageContent)
                !TextUtils.isEmpty(content.localPath) || !TextUtils.isEmpty(content.localThumbnailPath)
            }.forEachIndexed { index, chat ->
                if (chat.id == message.id) {
                    pos = index
                }
                val content = chat.content as ImageContent
                // The full local file is preferred. The thumbnail is used only when no full file
                // is on disk.
                val url = if (!TextUtils.isEmpty(content.localPath)) {
                    content.localPath
                } else {
                    content.localThumbnailPath
                }
                urlList.add(url)
            }
        }

        PhotoScanActivity.startActivity(view.currentActivity, urlList, pos)
    }

    //问题消息
    fun getAskQuestion() {
        AdventureServiceImpl().getChatAskQuestion(mCompositeDisposable, GetChatAskQuestionRequest(),
                object : MovieBeanObserver<ChatAskQuestion>() {
                    override fun onBusinessSuccess(response: MovieBaseResponse<ChatAskQuestion>, bean: ChatAskQuestion) {
                        super.onBusinessSuccess(response, bean)
                        sendAskQuestionMessage(bean)
                    }
                })
    }


    fun reportAdventureMsg(customMsgValue: AdventureMessage) {
        HFiveManager.reportAdventureMessage(view.currentActivity, customMsgValue.uinfo.userid, customMsgValue.minfo.mid)
    }

    /**
     * 获取某条奇遇消息的具体内容
     */
    fun openAdventureMessageDialog(adventureMessageId: Int) {

        // The request includes the last known coordinates alongside the adventure message id. The
        // returned message is shown in the receive dialog.
        val lastLocation = LocationUtils.getLastLocationResult()

        AdventureServiceImpl().getMessage(mCompositeDisposable,
                GetAdventureMessageRequest(adventureMessageId, lastLocation.latitude, lastLocation.longitude),
                object : MovieBeanObserver<AdventureMessage>() {
                    override fun onBusinessSuccess(response: MovieBaseResponse<AdventureMessage>, bean: AdventureMessage) {
                        super.onBusinessSuccess(response, bean)
                        bean.apply {
                            minfo.msgattr = bean.minfo.msgattr
                        }
                        NewAdventurePresenter.showReceiveAdventureMessageDialog(view.currentActivity, bean)
                    }
                })
    }

    /**
     * Sends the chosen option as plain text. The callback replaces the default sync with
     * syncAskMessage, which also reports the question id.
     */
    fun clickAskOption(option: ChatAskQuestionOption, question: ChatAskQuestion) {
        sendText(option.otitle) {
            SyncMessageManager.instance.syncAskMessage(question.qid, option.otitle, chatUsername, UserManager.getInstance().userId.toString())
        }
    }


    fun goToShowLocation(locationContent: LocationContent) {

        locationContent.run {
            // The address holds "name###detail". For example, "Park###1 Main St" gives name "Park"
            // and detail "1 Main St", while "Park" alone gets the fallback detail text.
            val addressContent = address.split("###")
            val addressName = addressContent[0]
            val addressDetail = if (addressContent.size >= 2) addressContent[1] else "地址不详"

            val bean = LocationShowBean(addressName, addressDetail, latitude.toDouble(), longitude.toDouble())

            LocationShowActivity.startActivity(view.currentActivity, bean)
        }

    }

    fun goToUserPageHomeActivity(userId: Int) {
        UserHomePageActivity.startActivity(view.currentActivity, userId)
    }


    /**
     * Stickers travel as type "2" custom messages with the bean as JSON. collectSticker later
     * reads the same type back.
     */
    fun sendStickerMessage(stickerBean: StickerBean) {
        sendMessage(CustomMessageHelper.getCustomMessage(chatUsername, "2", JSON.toJSONString(stickerBean)))
    }

    /**
     * System notifications (type "4") only offer deletion through a bottom dialog. All other
     * messages get the item menu popup anchored at v.
     */
    fun longClickChatItem(message: Message, v: View) {

        //系统通知
        if (message.contentType == ContentType.custom &&
                CustomMessageHelper.getCustomMsgType(message.content as CustomContent) == "4") {
            showDeleteSystemNotifyBottomDialog(message)

        } else {
            showChatItemMenuPopupWindow(message, v)
        }
    }

    /**
     * The dialog has a single confirm entry, so any item click deletes the message. Cancel does
     * nothing.
     */
    private fun showDeleteSystemNotifyBottomDialog(message: Message) {

        arrayListOf<BottomBean>().apply {
            add(BottomBean("是"))
        }.let {
            BottomDialog.Builder(view.currentActivity)
                    .setTitle("是否确定删除消息？")
                    .setData(it)
                    .setOnBottomDialogListener(object : BottomDialog.OnBottomDialogListener {
                        override fun onClick(position: Int) {
                            deleteChatMessage(message)
                        }

                        override fun onClickCancel() {

                        }
                    })
                    .create()
        }


    }


    /**
     * Nothing happens without a conversation. On success the offset drops by one to keep paging
     * aligned, the item is removed from the view, and the friend list row is refreshed; on failure
     * a prompt is shown.
     */
    fun deleteChatMessage(message: Message){
        conversation?.let {
            val success = ChatHelper.deleteChatMessage(it, message.id)
            if (success) {
                offsetAdd(-1)

                view.deleteMessage(message)

                FriendListPresenter.sendUpdateItemChatInfo(view.currentActivity, chatUsername.toInt())
            } else {
                ToastUtil.showMessage("删除失败")
            }
        }
    }



    fun collectSticker(message: Message) {
        // Only type "2" custom messages hold a StickerBean, so any other message returns
        // immediately.
        if (message.contentType != ContentType.custom || CustomMessageHelper.getCustomMsgType(message.content as CustomContent) != "2") {
            return
        }

        val sticker = CustomMessageHelper.getCustomMsgValue(message.content as CustomContent, StickerBean::class.java) ?: return
        // Checks whether the sticker is already in the collection (type 2 by content, type 3 by
        // imageId); the callback collects it when it is not.
        if (sticker.type == 2) {
            ValnezoStore.collectionHasSticker(sticker.content, CollectStickerCallback(sticker))
        } else if (sticker.type == 3) {
            ValnezoStore.collectionHasGif(sticker.imageId, CollectGifCallback(sticker))
        }

    }

    /**
     * The menu callbacks close over this message. Collect and recall dismiss the popup themselves.
     */
    private fun showChatItemMenuPopupWindow(message: Message, v: View) {

        val callback = object : ChatItemMenuPopWindow.Callback {
            override fun collectSticker(popWindow: ChatItemMenuPopWindow) {
                this@ChatPresenter.collectSticker(message)
                popWindow.dismiss()
            }

            override fun deleteMessage(popWindow: ChatItemMenuPopWindow) {
                deleteChatMessage(message)
            }

            override fun recallMessage(popWindow: ChatItemMenuPopWindow) {
                recallChatMessage(message)
                popWindow.dismiss()
            }
        }

        chatItemMenuPopWindow = ChatItemMenuPopWindow(view.currentActivity, message, callback)

        chatItemMenuPopWindow?.show(v)
    }

    fun closeChatItemMenu() {
        chatItemMenuPopWindow?.dismiss()
    }

    //撤回消息
    private fun recallChatMessage(message: Message) {
        // Recall needs a conversation. Code 0 redraws the message as recalled, 855001 shows the
        // time-limit prompt, and any other code shows the code and result text.
        conversation?.let {
            ChatHelper.recallMessage(it, message, object : BasicCallback() {
                override fun gotResult(code: Int, result: String) {
                    if (code == 0) {
                        view.updateMessage(message)
                    } else if (code == 855001) {
                        ToastUtil.showMessage("超过3分钟，不能撤回")

                    } else {
                        ToastUtil.showMessage("撤回消息失败(" + code + " " + result + ")")
                    }
                }

            })
        }
    }


    /**
     * 聊天以及更多操作是否显示
     */
    fun judgeIsNeedChatAndMoreOperation(): Boolean {
        // Worked example: an id of 10500 hides chat input and more operations, while 12000 shows
        // them.
        return !judgeIsSystemNotify(chatUsername.toInt())
    }


    fun judgeIsNeedToastBlackTip() {
        AdventureServiceImpl().getFriendRelation(mCompositeDisposable, GetFriendRelationRequest(chatUsername), object : MovieBeanObserver<FriendRelation>() {})
    }


    /**
     * Handles three local broadcasts. Login success recreates and enters the conversation, loads
     * history and replays queued adventure messages. A clear-history broadcast for this user
     * reloads from the newest message. A remark-update broadcast for this user refetches the
     * profile.
     */
    inner class ChatLoginChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_CHAT_LOGIN_SUCCESS -> {
                    view.showChatUserOnlineStatus(true)
                    conversation = ChatHelper.createConversation(chatUsername)
                    ChatHelper.enterConversation(chatUsername)
                    getChatHistory()

                    // Each replay is posted with a delay, so the clear below runs first. Any
                    // message that still cannot be built is queued again afterwards rather than
                    // lost.
                    unLoginSendAdventureMessageList.forEach {
                        sendAdventureMessage(it)
                    }

                    unLoginSendAdventureMessageList.clear()
                }
                "ACTION_CLEAR_CHAT_HISTORY" -> {
                    if (intent.getIntExtra("PARAM_USER_ID", -1).toString() == chatUsername) {
                        getChatHistory(true)
                    }
                }

                "ACTION_UPDATE_USER_REMARK" -> {
                    if (intent.getIntExtra("PARAM_BROAD_USER_ID", 0).toString() == chatUsername) {
                        getUserInfo()
                    }
                }
            }
        }
    }

    /**
     * A single instance, so the receiver registered in initDataBeforeView is the same object
     * unregistered in onDestroy.
     */
    private val mChatLoginChangeReceiver: ChatLoginChangeReceiver = ChatLoginChangeReceiver()


}
