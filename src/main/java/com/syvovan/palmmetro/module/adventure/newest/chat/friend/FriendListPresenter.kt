package com.syvovan.palmmetro.module.adventure.newest.chat.friend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.event.MessageRetractEvent
import cn.jpush.im.android.api.event.OfflineMessageEvent
import cn.jpush.im.android.api.model.UserInfo
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseListBean
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieSimpleListBeanObserver
import com.syvovan.network.ListResponse
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetChatListRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureUser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 朋友（或有缘人）列表：服务器给出用户，本地聊天会话给出最后一条消息与未读数。
 * 其他页面通过本类的广播方法通知列表更新。
 */
class FriendListPresenter(view: FriendListView) : AbstractPresenter<FriendListView>(view) {

    companion object {
        private const val ACTION_UPDATE_ITEM_CHAT_INFO = "ACTION_FRIEND_LIST_UPDATE_ITEM_CHAT_INFO"
        private const val ACTION_MOVE_TO_TOP_WHEN_SEND = "ACTION_FRIEND_LIST_MOVE_TO_TOP_WHEN_SEND"
        private const val ACTION_UPDATE_USER_INFO = "ACTION_FRIEND_LIST_UPDATE_USER_INFO"
        private const val ACTION_CLEAR_CHAT_HISTORY = "ACTION_CLEAR_CHAT_HISTORY"
        private const val ACTION_ADD_FRIEND = "ACTION_FRIEND_LIST_ADD_FRIEND"
        private const val ACTION_DEL_FRIEND = "ACTION_FRIEND_LIST_DEL_FRIEND"
        private const val ACTION_MOVE_TO_BLACK_LIST = "ACTION_FRIEND_LIST_MOVE_TO_BLACK_LIST"
        private const val ACTION_SET_TOP = "ACTION_FRIEND_LIST_SET_TOP"
        private const val ACTION_CANCEL_TOP = "ACTION_FRIEND_LIST_CANCEL_TOP"

        /** ChatPresenter reads the cleared user's id under this key. */
        private const val PARAM_USER_ID = "PARAM_USER_ID"
        private const val PARAM_USER = "PARAM_USER"

        private fun send(context: Context, action: String, userId: Int) {
            // LocalBroadcastManager keeps these inside the app process. Only receivers registered
            // through it, like the one below, get them.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtra(PARAM_USER_ID, userId))
        }

        /** 与该用户的聊天内容（最后消息、未读数）有变化 */
        fun sendUpdateItemChatInfo(context: Context, userId: Int) = send(context, ACTION_UPDATE_ITEM_CHAT_INFO, userId)

        /** 给该用户发送消息成功后，该用户排到非置顶用户的最前面 */
        fun moveUserToTopWhenSendMsgFinish(context: Context, userId: Int) = send(context, ACTION_MOVE_TO_TOP_WHEN_SEND, userId)

        /** 该用户的资料（昵称、备注、头像）已更新 */
        fun updateUserInfo(context: Context, user: User) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_UPDATE_USER_INFO)
                    .putExtra(PARAM_USER_ID, user.userid).putExtra(PARAM_USER, user))
        }

        /** 与该用户的聊天记录已清空 */
        fun sendClearChatHistory(context: Context, userId: Int) = send(context, ACTION_CLEAR_CHAT_HISTORY, userId)

        fun addNewFriend(context: Context, userId: Int) = send(context, ACTION_ADD_FRIEND, userId)

        fun delNewFriend(context: Context, userId: Int) = send(context, ACTION_DEL_FRIEND, userId)

        fun moveUserToBlackList(context: Context, userId: Int) = send(context, ACTION_MOVE_TO_BLACK_LIST, userId)

        /** 置顶聊天 */
        fun removeUserToTop(context: Context, userId: Int) = send(context, ACTION_SET_TOP, userId)

        /** 取消置顶 */
        fun removeUserFromTop(context: Context, userId: Int) = send(context, ACTION_CANCEL_TOP, userId)

        /**
         * 与某用户会话的最后一条消息与未读数；没有消息时为null
         */
        fun getFriendMsg(userId: Int): FriendMsg? {
            // Chat usernames are user ids as text, matching how ChatHelper logs in.
            val conversation = JMessageClient.getSingleConversation(userId.toString()) ?: return null
            val message = conversation.latestMessage ?: return null
            // The raw createTime is kept next to its display text.
            return FriendMsg(userId, ChatHelper.getMessageTipText(message), conversation.unReadMessageCnt,
                    formatTime(message.createTime), message.createTime)
        }

        /**
         * 今天的消息显示时分，今年的显示月日，更早的显示年月日
         */
        fun formatTime(time: Long): String {
            val now = Calendar.getInstance()
            val then = Calendar.getInstance().apply { timeInMillis = time }
            // A different year always gives the full date. A message sent late on the last day of
            // a year and read the next morning shows "yyyy-MM-dd". Same year and same day of year
            // shows "HH:mm".
            val pattern = when {
                now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy-MM-dd"
                now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
                else -> "MM-dd"
            }
            // Each call builds its own SimpleDateFormat, so no instance is shared across threads,
            // as SimpleDateFormat is not thread-safe.
            return SimpleDateFormat(pattern, Locale.CHINA).format(then.time)
        }
    }

    /**
     * true为朋友列表，false为有缘人列表
     */
    val isFriend: Boolean by lazy { view.bundle?.getBoolean("PARAM_IS_FRIEND", true) ?: true }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // Actions without a user id read -1. The add and delete friend actions ignore it and
            // reload instead.
            val userId = intent.getIntExtra(PARAM_USER_ID, -1)
            when (intent.action) {
                // A cleared history re-reads the conversation, so the row loses its last message
                // and unread count.
                ACTION_UPDATE_ITEM_CHAT_INFO, ACTION_CLEAR_CHAT_HISTORY -> updateItemChatInfo(userId)
                ACTION_MOVE_TO_TOP_WHEN_SEND -> moveToTopOfNormal(userId)
                ACTION_UPDATE_USER_INFO -> {
                    // A user-info broadcast without a user is ignored.
                    val user = intent.getParcelableExtra<User>(PARAM_USER) ?: return
                    updateUser(user)
                }
                ACTION_ADD_FRIEND, ACTION_DEL_FRIEND -> view.reloadList()
                ACTION_MOVE_TO_BLACK_LIST -> removeUser(userId)
                // Both actions share one handler, so the action itself decides whether the user is
                // pinned or unpinned.
                ACTION_SET_TOP, ACTION_CANCEL_TOP -> changeTop(userId, intent.action == ACTION_SET_TOP)
            }
        }
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        val filter = IntentFilter().apply {
            addAction(ACTION_UPDATE_ITEM_CHAT_INFO)
            addAction(ACTION_MOVE_TO_TOP_WHEN_SEND)
            addAction(ACTION_UPDATE_USER_INFO)
            addAction(ACTION_CLEAR_CHAT_HISTORY)
            addAction(ACTION_ADD_FRIEND)
            addAction(ACTION_DEL_FRIEND)
            addAction(ACTION_MOVE_TO_BLACK_LIST)
            addAction(ACTION_SET_TOP)
            addAction(ACTION_CANCEL_TOP)
        }
        // Registered against the view's activity and unregistered with the same one in onDestroy.
        // The two must stay paired, or the receiver outlives the screen and keeps editing its
        // list.
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(receiver, filter)
        // JMessageClient delivers events to this presenter's onEventMainThread methods on the main
        // thread, so the list is edited on the UI thread.
        JMessageClient.registerEventReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(receiver)
        JMessageClient.unRegisterEventReceiver(this)
    }

    /**
     * 获取聊天列表
     */
    fun getChatList(isRefresh: Boolean) {
        val request = GetChatListRequest(if (isFriend) GetChatListRequest.TYPE_IS_FRIEND else GetChatListRequest.TYPE_NOT_FRIEND)
        AdventureServiceImpl().getChatList(mCompositeDisposable, request, object : MovieSimpleListBeanObserver<AdventureUser>(this, request, isRefresh, true) {
            override fun onBusinessSuccess(response: MovieBaseResponse<MovieBaseListBean<AdventureUser>>?, list: MutableList<AdventureUser>?, listResponse: ListResponse<AdventureUser>?) {
                // Chat info is attached before super hands the list to the view, so rows show
                // their last message from the first draw.
                list?.forEach { it.chatMsg = getFriendMsg(it.userid) }
                super.onBusinessSuccess(response, list, listResponse)
            }
        })
    }

    fun clickItem(user: AdventureUser) {
        ChatActivity.startActivity(view.currentActivity, user.userid.toString())
    }

    fun clickHead(user: AdventureUser) {
        UserHomePageActivity.startActivity(view.currentActivity, user.userid)
    }

    fun onEventMainThread(event: MessageEvent) {
        val message = event.message
        // For a received message the other party is the sender. For one this user sent, it is the
        // target.
        val info = (if (message.direct == MessageDirect.receive) message.fromUser else message.targetInfo) as? UserInfo ?: return
        val userId = info.userName.toIntOrNull() ?: return
        // Messages with users not in this list are ignored, and the list is not reloaded for them.
        if (indexOf(userId) < 0) {
            return
        }
        updateItemChatInfo(userId)
        // Only received messages reorder here. Sent ones are moved through the
        // ACTION_MOVE_TO_TOP_WHEN_SEND broadcast instead.
        if (message.direct == MessageDirect.receive) {
            moveToTopOfNormal(userId)
        }
    }

    fun onEventMainThread(event: OfflineMessageEvent) {
        val info = event.conversation.targetInfo as? UserInfo ?: return
        // Offline and retracted messages only refresh the row's text and count. They never reorder
        // the list.
        info.userName.toIntOrNull()?.let { updateItemChatInfo(it) }
    }

    fun onEventMainThread(event: MessageRetractEvent) {
        val info = event.conversation.targetInfo as? UserInfo ?: return
        info.userName.toIntOrNull()?.let { updateItemChatInfo(it) }
    }

    /**
     * -1 when the user is not in the list. Every caller checks for it.
     */
    private fun indexOf(userId: Int): Int = view.getListData().indexOfFirst { it.userid == userId }

    private fun updateItemChatInfo(userId: Int) {
        val index = indexOf(userId)
        if (index < 0) {
            return
        }
        view.getListData()[index].chatMsg = getFriendMsg(userId)
        view.notifyItemChatInfo(index)
    }

    /**
     * 置顶用户保持在前；其余用户中有新消息的排到最前
     */
    private fun moveToTopOfNormal(userId: Int) {
        val data = view.getListData()
        val index = indexOf(userId)
        if (index < 0) {
            return
        }
        val user = data[index]
        // Refreshed before the pin check, so a pinned user's row still shows the new message.
        user.chatMsg = getFriendMsg(userId)
        if (user.judgeUserIsTop()) {
            view.notifyItemChatInfo(index)
            return
        }
        // Removed first so the first unpinned index is counted without this user. With [A*, B*, C,
        // U], where * marks pinned, U moves to index 2, before C. If every other user is pinned,
        // the user goes last.
        data.removeAt(index)
        val firstNormal = data.indexOfFirst { !it.judgeUserIsTop() }.let { if (it < 0) data.size else it }
        data.add(firstNormal, user)
        view.notifyListChanged()
    }

    private fun updateUser(user: User) {
        val index = indexOf(user.userid)
        if (index < 0) {
            return
        }
        view.getListData()[index].apply {
            // Only these four fields are copied. Chat info and pin state stay as they were.
            uname = user.nickname
            markname = user.markname
            faceurl = user.faceurl
            tsex = user.sex
        }
        view.notifyListChanged()
    }

    private fun removeUser(userId: Int) {
        val index = indexOf(userId)
        if (index < 0) {
            return
        }
        view.getListData().removeAt(index)
        view.notifyListChanged()
    }

    private fun changeTop(userId: Int, isTop: Boolean) {
        val data = view.getListData()
        val index = indexOf(userId)
        if (index < 0) {
            return
        }
        // Removed before re-inserting, as in moveToTopOfNormal. Pinning puts the user at index 0,
        // above users pinned earlier.
        val user = data.removeAt(index)
        user.setUserTopStatus(isTop)
        if (isTop) {
            data.add(0, user)
        } else {
            // Unpinning puts the user first among the unpinned: [A*, B*, C] with A unpinned
            // becomes [B*, A, C].
            val firstNormal = data.indexOfFirst { !it.judgeUserIsTop() }.let { if (it < 0) data.size else it }
            data.add(firstNormal, user)
        }
        view.notifyListChanged()
    }
}
