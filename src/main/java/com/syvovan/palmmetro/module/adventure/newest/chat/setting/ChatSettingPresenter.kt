/*
 * Drives the chat settings screen for one other user, whose id comes from the view's bundle.
 * getSettingData loads the user's profile, then the friend relation, and only then builds the row
 * list with updateUI, which every later state change calls again. Clicks and switch toggles go
 * through changeFriendRelation, which asks the server for the opposite of the cached state and, on
 * success, updates the cached FriendRelation flags and rebuilds the rows. A local broadcast
 * receiver is registered in initDataBeforeView and unregistered in onDestroy, so a remark edited
 * elsewhere refreshes this screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendListPresenter
import com.syvovan.palmmetro.module.adventure.newest.chat.setting.remark.ChangeRemarkActivity
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.ChangeFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.request.GetFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.response.ChangeFriendRelationStatus
import com.syvovan.palmmetro.service.adventure.response.FriendRelation
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.seldarel.commonlib.utils.date.DateUtils
import com.seldarel.commonlib.utils.toast.ToastUtil

import java.text.SimpleDateFormat
import java.util.Locale

class ChatSettingPresenter(view: ChatSettingView) : AbstractPresenter<ChatSettingView>(view) {
    /**
     * Stays null until getRelation succeeds; updateUI then treats the user as not a friend, not
     * pinned and not blacklisted, and the relation actions return early.
     */
    var friendRelation: FriendRelation? = null
    /**
     * Read once from the bundle, with an empty string if the key is absent; the toInt() calls
     * below throw NumberFormatException for an empty or non-numeric id.
     */
    val userId by lazy {
        view.getBundle().getString("PARAM_USER_ID") ?: ""
    }

    var user: User? = null


    /**
     * Starts the chained load: user info first, then the relation, then the UI.
     */
    fun getSettingData() {
        getUserInfo()
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_UPDATE_USER_REMARK")
        // The receiver passed here is the same lazy instance that onDestroy unregisters, so the
        // two calls must stay paired.
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(myReceiver, intentFilter)
    }

    fun getUserInfo() {
        // Business and network errors are overridden with empty bodies, so no toast appears;
        // onAllNotBusinessCondition switches the view to its error UI instead.
        MetroServiceImpl().getUserInfo(mCompositeDisposable, GetUserInfoRequest(userId.toInt()), object : MovieBeanObserver<User>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                super.onBusinessSuccess(response, bean)
                user = bean
                // The relation is fetched only after the user is stored, so updateUI never runs
                // before user is set.
                getRelation()
            }

            override fun toastBizError(response: MovieBaseResponse<User>?) {
            }

            override fun onNetError(e: Throwable?) {
            }

            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                view.showErrorUI()
            }
        })
    }

    fun getRelation() {
        val request = GetFriendRelationRequest(userId)
        AdventureServiceImpl().getFriendRelation(mCompositeDisposable, request, object : MovieBeanObserver<FriendRelation>() {
            override fun toastBizError(response: MovieBaseResponse<FriendRelation>?) {
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<FriendRelation>, bean: FriendRelation) {
                super.onBusinessSuccess(response, bean)
                friendRelation = bean
                // The first UI build happens here, once both user and relation are known.
                updateUI()
            }

            override fun onNetError(e: Throwable?) {
            }

            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                view.showErrorUI()
            }
        })
    }

    /**
     * Builds rows whose type numbers 0 to 6 are the same codes clickItem and changeSwitch dispatch
     * on; the fourth constructor argument carries the switch state for the pin and blacklist rows.
     */
    fun updateUI() {
        val list = mutableListOf<ChatSettingBean>()
        list.add(ChatSettingBean(0, UserManager.getInstance().getShowName(user),
                StringBuilder().run {
                    append(UserManager.getInstance().getSexText(user))
                    val dateStr = UserManager.getInstance().getBirthDay(user)
                    if (!TextUtils.isEmpty(dateStr)) {
                        append(" · ")
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        append(DateUtils.getAge(sdf.parse(dateStr)))
                        append(" · ")
                        append(DateUtils.star(sdf.parse(dateStr)))
                        append(" · ")
                        append(UserManager.getInstance().getCity(user))
                    }
                    toString()
                },
                UserManager.getInstance().getHeadPath(user),
                false,
                UserManager.getInstance().getNickName(user)))
        list.add(ChatSettingBean(1, "备注", null, null, false, null))
        // The pin row exists only for friends, so the row list has six or seven entries.
        if (friendRelation?.judgeIsFriend() == true) {
            list.add(ChatSettingBean(2, "置顶聊天", null, null, friendRelation?.judgeIsInTop() ?: false, null))
        }
        val blackList = friendRelation?.judgeIsInBlackList() ?: false
        // The label names the action that would undo the current state, while the switch shows the
        // current state.
        list.add(ChatSettingBean(3, if (blackList) "移出黑名单" else "加入黑名单", null, null, blackList, null))
        list.add(ChatSettingBean(4, "举报", null, null, false, null))
        list.add(ChatSettingBean(5, "清空聊天记录", null, null, false, null))
        list.add(ChatSettingBean(6, if (friendRelation?.judgeIsFriend() ?: false) "删除好友" else "添加好友", null, null, false, null))
        view.updateSettingUI(list)
    }

    /**
     * Only types 0, 1, 4, 5 and 6 react to clicks; the pin and blacklist rows are handled by
     * changeSwitch.
     */
    fun clickItem(chatSettingBean: ChatSettingBean) {
        when (chatSettingBean.type) {
            0 -> {
                UserHomePageActivity.startActivity(view.currentActivity, userId.toInt())
            }
            1 -> {
                // Returns without opening the remark screen if the user has not loaded yet.
                ChangeRemarkActivity.startActivity(view.currentActivity, userId.toInt(), UserManager.getInstance().getRemarkName(user ?: return))
            }
            4 -> {
                HFiveManager.reportAdventureMessage(view.currentActivity, userId.toInt());
            }
            5 -> {
                // Local history is cleared first, then the friend list is notified with the
                // numeric id.
                ChatHelper.deleteChatHistory(userId)
                ToastUtil.showMessage("已清除聊天记录")
                FriendListPresenter.sendClearChatHistory(view.currentActivity, userId.toInt())
            }
            6 -> {
                // Does nothing until the relation has loaded.
                changeFriendRelation(friendRelation ?: return, TYPE_CHANGE_FRIEND)
            }
        }
    }

    /**
     * type：0 好友关系 1 黑名单 2 置顶
     */
    private fun changeFriendRelation(friendRelation: FriendRelation, type: Int) {
        // Request codes are add friend 1 or delete 2, blacklist 3 or unblacklist 4, pin 7 or unpin
        // 8, each chosen as the opposite of the cached flag; a current friend yields 2.
        val changeType = when (type) {
            TYPE_CHANGE_FRIEND -> {
                //是朋友是否
                if (friendRelation.judgeIsFriend()) 2 else 1
            }
            TYPE_CHANGE_BLACK -> {
                //是否黑名单
                if (friendRelation.judgeIsInBlackList()) 4 else 3
            }
            else -> {
                //是否置顶
                if (friendRelation.judgeIsInTop()) 8 else 7
            }
        }

        val request = ChangeFriendRelationRequest(changeType, userId)
        AdventureServiceImpl().changeFriendRelation(mCompositeDisposable, request, object : MovieBeanObserver<ChangeFriendRelationStatus>() {
            // Runs only after server success; it flips the cached flag matching changeType,
            // rebuilds the rows, then notifies the friend list and chat helper.
            private fun changeSuccess() {
                when (type) {
                    TYPE_CHANGE_FRIEND -> {
                        if (changeType == 1) {
                            this@ChatSettingPresenter.friendRelation?.setFriendStatus(true)
                            updateUI()
                            //添加好友
                            FriendListPresenter.addNewFriend(view.currentActivity, userId.toInt())
                        } else {
                            // Deleting a friend also clears history and closes the screen with
                            // RESULT_OK.
                            this@ChatSettingPresenter.friendRelation?.setFriendStatus(false)
                            updateUI()
                            //移除好友
                            FriendListPresenter.delNewFriend(view.currentActivity, userId.toInt())
                            //删除聊天记录
                            ChatHelper.deleteChatHistory(userId)
                            //返回
                            view.currentActivity.setResult(Activity.RESULT_OK)
                            view.currentActivity.finish()
                        }
                    }
                    TYPE_CHANGE_BLACK -> {
                        if (changeType == 3) {
                            this@ChatSettingPresenter.friendRelation?.setBlackStatus(true)
                            updateUI()
                            //移动其他用户到黑名单
                            FriendListPresenter.moveUserToBlackList(view.currentActivity, userId.toInt())
                            // Blacklisting is recorded both in the friend list and in ChatHelper,
                            // then history is cleared and the screen closes like a friend
                            // deletion.
                            ChatHelper.addUserToBlackList(mutableListOf(userId))

                            //删除聊天记录
                            ChatHelper.deleteChatHistory(userId)
                            //返回
                            view.currentActivity.setResult(Activity.RESULT_OK)
                            view.currentActivity.finish()
                        } else {
                            this@ChatSettingPresenter.friendRelation?.setBlackStatus(false)
                            updateUI()
                            // Unblacklisting keeps the screen open and only updates the chat
                            // helper's list.
                            ChatHelper.moveUserFromToBlackList(mutableListOf(userId))
                        }
                    }
                    else -> {
                        if (changeType == 7) {
                            // Pinning sets the cached flag, and the friend list is notified
                            // through removeUserToTop.
                            this@ChatSettingPresenter.friendRelation?.setTopStatus(true)
                            updateUI()
                            FriendListPresenter.removeUserToTop(view.currentActivity, userId.toInt())
                        } else {
                            this@ChatSettingPresenter.friendRelation?.setTopStatus(false)
                            updateUI()
                            FriendListPresenter.removeUserFromTop(view.currentActivity, userId.toInt())
                        }
                    }
                }
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<ChangeFriendRelationStatus>, bean: ChangeFriendRelationStatus) {
                super.onBusinessSuccess(response, bean)
                changeSuccess()
            }

            override fun toastBizError(response: MovieBaseResponse<ChangeFriendRelationStatus>?) {
            }

            override fun onNetError(e: Throwable?) {
            }

            // Rebuilding from the unchanged relation puts a toggled switch back to its real state
            // after a failed request.
            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                //恢复开关状态
                updateUI()
            }
        })
    }

    /**
     * Returns when the requested state already matches the cache, so only a real change sends a
     * request; with a null relation, null == checked is false and the elvis below returns instead.
     */
    fun changeSwitch(chatSettingBean: ChatSettingBean, checked: Boolean) {
        when (chatSettingBean.type) {
            2 -> {
                if (friendRelation?.judgeIsInTop() == checked) return
                changeFriendRelation(friendRelation ?: return, TYPE_CHANGE_TOP)
            }
            3 -> {
                if (friendRelation?.judgeIsInBlackList() == checked) return
                changeFriendRelation(friendRelation ?: return, TYPE_CHANGE_BLACK)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(myReceiver)
    }

    /**
     * Values for the type parameter of changeFriendRelation, selecting which flag is toggled.
     */
    companion object {
        const val TYPE_CHANGE_FRIEND = 0
        const val TYPE_CHANGE_BLACK = 1
        const val TYPE_CHANGE_TOP = 2
    }

    /**
     * Lazy so registration and unregistration share one instance.
     */
    private val myReceiver by lazy { MyReceiver() }

    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "ACTION_UPDATE_USER_REMARK" -> {
                    // A missing id reads as 0, which never equals a valid userId string, and -1 is
                    // ignored; only a broadcast for this screen's user applies.
                    val userId = intent.getIntExtra("PARAM_BROAD_USER_ID", 0)
                    val remark = intent.getStringExtra("PARAM_BROAD_USER_REMARK") ?: return
                    if (userId == -1) {
                        return
                    } else {
                        if (userId.toString() != this@ChatSettingPresenter.userId) {
                            return
                        }
                        // If user is still null the remark is dropped, but the rows are rebuilt
                        // anyway.
                        user?.markname = remark
                        updateUI()
                    }
                }
            }
        }
    }
}
