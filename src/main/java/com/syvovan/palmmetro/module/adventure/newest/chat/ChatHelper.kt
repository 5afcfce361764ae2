package com.syvovan.palmmetro.module.adventure.newest.chat

import android.text.TextUtils
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.PromptContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemMessageBean
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemNotifyBean
import com.seldarel.commonlib.utils.log.LogUtil

/**
 * 聊天（极光IM）登录、会话与消息的操作入口
 */
object ChatHelper {

    private const val TAG = "ChatHelper"

    /**
     * 用当前登录用户的id登录聊天；未登录app时不做任何事。登录成功后发广播，聊天页据此重建会话并补发消息。
     */
    @JvmStatic
    fun login() {
        // Without an app login there is no user id to derive the chat account from.
        if (!UserManager.getInstance().isLogin()) {
            return
        }
        // The chat username is the app user id as decimal text: user 1024 logs in as "1024".
        // FriendListPresenter parses it back with toIntOrNull.
        val username = UserManager.getInstance().userId.toString()
        // 已是该账号登录则不重复登录
        if (JMessageClient.getMyInfo()?.userName == username) {
            return
        }
        JMessageClient.login(username, getPassword(username), object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                LogUtil.d(TAG, "chat login result: $code $desc")
                // Only code 0 counts as success. Any other result is only logged, and no broadcast
                // is sent.
                if (code == 0) {
                    // The application context is used because no activity is in scope inside this
                    // callback.
                    ChatPresenter.sendLoginChatSuccessBroad(App.instance.application)
                }
            }
        })
    }

    /**
     * 聊天账号的密码，由用户id得出，每次登录都相同
     */
    private fun getPassword(username: String): String = "pm_$username"

    @JvmStatic
    fun logout() {
        JMessageClient.logout()
    }

    /**
     * Counts as logged in whenever the SDK holds a current user info.
     */
    fun isLogin(): Boolean = JMessageClient.getMyInfo() != null

    /**
     * 创建（或取得已有的）与该用户的单聊会话；聊天未登录时为null
     */
    fun createConversation(username: String): Conversation? {
        // An existing conversation is reused so its history is kept. createSingleConversation runs
        // only when none exists.
        return JMessageClient.getSingleConversation(username) ?: Conversation.createSingleConversation(username)
    }

    /**
     * 取得已有会话，用于读取历史消息
     */
    fun getConversationHistory(username: String): Conversation? {
        // Unlike createConversation this never creates one, so null means there is no history with
        // that user.
        return JMessageClient.getSingleConversation(username)
    }

    fun enterConversation(username: String) {
        JMessageClient.enterSingleConversation(username)
    }

    fun exitConversation() {
        JMessageClient.exitConversation()
    }

    /**
     * 清空与某个用户的聊天记录
     */
    fun deleteChatHistory(username: String): Boolean {
        // Returns false both when no conversation exists and when the SDK reports failure.
        return JMessageClient.getSingleConversation(username)?.deleteAllMessage() ?: false
    }

    /**
     * 删除会话中的一条消息
     */
    fun deleteChatMessage(conversation: Conversation, messageId: Int): Boolean {
        return conversation.deleteMessage(messageId)
    }

    /**
     * 撤回消息，结果由callback返回（855001表示超过撤回时限）
     */
    fun recallMessage(conversation: Conversation, message: Message, callback: BasicCallback) {
        conversation.retractMessage(message, callback)
    }

    /**
     * 加入聊天黑名单，对方的消息将被拒收
     */
    fun addUserToBlackList(usernames: MutableList<String>) {
        // The result is only logged, so callers get no notice of a failure.
        JMessageClient.addUsersToBlacklist(usernames, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                LogUtil.d(TAG, "add to blacklist: $code $desc")
            }
        })
    }

    /**
     * 移出聊天黑名单
     */
    fun moveUserFromToBlackList(usernames: MutableList<String>) {
        JMessageClient.delUsersFromBlacklist(usernames, object : BasicCallback() {
            override fun gotResult(code: Int, desc: String?) {
                LogUtil.d(TAG, "remove from blacklist: $code $desc")
            }
        })
    }

    /**
     * 消息的简要文字：用于通知栏和会话列表
     */
    fun getMessageTipText(message: Message): String {
        // A message without content gives empty text.
        val content = message.content ?: return ""
        return when (message.contentType) {
            // The casts rely on contentType matching the content class. A null text or prompt
            // gives "".
            ContentType.text -> (content as TextContent).text ?: ""
            ContentType.image -> "[图片]"
            ContentType.voice -> "[语音]"
            ContentType.location -> "[位置]"
            ContentType.prompt -> (content as PromptContent).promptText ?: ""
            ContentType.custom -> getCustomMessageTipText(message, content as CustomContent)
            else -> "[新消息]"
        }
    }

    private fun getCustomMessageTipText(message: Message, content: CustomContent): String {
        // Custom types not listed fall back to the generic new-message text.
        return when (CustomMessageHelper.getCustomMsgType(content)) {
            CustomMessageHelper.TYPE_ASK_QUESTION -> "[提问]"
            CustomMessageHelper.TYPE_ADVENTURE_MESSAGE -> "[奇遇消息]"
            CustomMessageHelper.TYPE_STICKER -> "[表情]"
            CustomMessageHelper.TYPE_SYSTEM -> {
                val bean = CustomMessageHelper.getCustomMsgValue(content, SystemMessageBean::class.java)
                // A system message carries separate texts for sender and receiver. The one for
                // this side is picked by the message direction.
                val text = if (message.direct == MessageDirect.send) bean?.sendText else bean?.receiveText
                // The text may hold HTML markup, which is reduced to plain text for the
                // notification bar and the conversation list.
                if (TextUtils.isEmpty(text)) "" else android.text.Html.fromHtml(text).toString()
            }
            CustomMessageHelper.TYPE_NOTIFY -> {
                // Falls back to "[通知]" when the value cannot be read or has no msg.
                CustomMessageHelper.getCustomMsgValue(content, SystemNotifyBean::class.java)?.msg ?: "[通知]"
            }
            else -> "[新消息]"
        }
    }
}
