package com.syvovan.palmmetro.module.adventure.newest.chat

import cn.jpush.im.android.api.model.Message
import com.syvovan.commonmodel.model.User
import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * Contract the chat presenter uses to push message lists, single message changes, partner name,
 * online status and input mode to the chat screen.
 */
interface ChatView : ViewTemplate {

    /**
     * 获取消息Finish
     */
    fun getMessageFinish()

    /**
     * 更新聊天的消息列表
     * @param allMessage 全部的聊天消息
     * @param isReset 是否重置
     */
    fun updateChatHistory(allMessage: List<Message>, isReset: Boolean)

    /**
     * 更新发送或者接收到的消息
     * @param message 消息对象
     */
    fun updateMessage(message: Message)

    /**
     * 删除消息
     * @param message 消息对象
     */
    fun deleteMessage(message: Message)

    /**
     * 收到消息
     * @param msg 消息对象
     */
    fun receiveMsg(msg: Message)

    /**
     * 发送信息
     * @param message 消息对象
     * @param isNeedScrollToTop 是否需要滑动列表
     */
    fun sendMessage(message: Message, isNeedScrollToTop: Boolean)

    /**
     * 重新发送消息成功
     * @param message 消息对象
     */
    fun resendMessageSuccess(message: Message)

    /**
     * 更新聊天对象姓名
     * @param bean 对方的个人信息
     */
    fun updateChatName(bean: User)

    /**
     * 接受离线消息
     * @param offlineMessageList 离线消息列表
     */
    fun receiveOfflineMessage(offlineMessageList: List<Message>)

    /**
     * 显示聊天人在线状态
     * @param isOnline 是否在线
     */
    fun showChatUserOnlineStatus(isOnline: Boolean)

    /**
     * 显示录音或文字输入UI
     * @param isRecordUI 是否显示录音UI
     */
    fun showRecordOrTextInputUI(isRecordUI: Boolean)

    /**
     * 清除消息编辑框
     */
    fun clearInputEdit()

}
