/*
 * Drives a user's home page. It loads the user by the id from the screen's bundle and keeps the
 * loaded User as shared state. It toggles praise on that user and keeps the praise count and
 * status in step with other screens. Receivers are registered in initDataBeforeView and removed in
 * onDestroy, so a login reloads the page and a praise-change broadcast for the same user updates
 * the UI. Methods that act on the user do nothing, or return empty, until getUserHomePage has
 * succeeded.
 */
package com.syvovan.palmmetro.module.person.user.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgBaseDialog
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.user.home.dialog.PraiseEachOtherTipDialog
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.ChangeFriendRelationRequest
import com.syvovan.palmmetro.service.adventure.response.ChangeFriendRelationStatus
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.umlibrary.statistics.StatisticsAdventureManager

class UserHomePagePresenter(view: UserHomePageView) : AbstractPresenter<UserHomePageView>(view) {

    /**
     * Set by a successful load or by setUser. While it is null, praise clicks and broadcasts have
     * no effect.
     */
    private var user: User? = null

    fun getUser(): User? = user

    fun setUser(user: User?) {
        this.user = user
    }

    /**
     * Lazy, so registration and unregistration both use the same instance. A login reloads the
     * page and refreshes the dynamic content. A logout is ignored.
     */
    val userLoginStatusReveiver by lazy {
        UserManagerStatus.LoginStatusReceiver(object : UserManagerStatus.OnLoginStatusListener {
            override fun onLogout() {

            }

            override fun onLogin() {
                getUserHomePage()
                view.refreshDynamic()
            }
        })
    }

    /**
     * Read once from the bundle and then cached. Bundle.getInt gives 0 when the key is missing.
     */
    val userId: Int by lazy {
        view.bundle.getInt("PARAM_USER_ID")
    }

    private val myReceiver by lazy {
        MyReceive()
    }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
        UserManagerStatus.registerLoginStatusReceiver(userLoginStatusReveiver, view.currentActivity)

        val filter = IntentFilter()
        filter.addAction("BROAD_ACTION_CHANGE_USER_PRAISE_STATUS")
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(myReceiver, filter)
    }

    fun getUserHomePage() {
        val request = GetUserInfoRequest(userId)
        MetroServiceImpl().getUserInfoBySimple(mCompositeDisposable, request, object : MovieSimpleBeanObserver<User>(this@UserHomePagePresenter, true) {
            override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                super.onBusinessSuccess(response, bean)
                // Stored before the view update, so later praise actions work on this fresh copy.
                user = bean
                view.updateUserHomePage(bean)
            }
        })
    }

    fun changePraiseStatus() {
        // A guest is sent to login and no request is made.
        if (!UserManagerStatus.getInstance().isLogin()) {
            LoginActivity.startActivity(view.currentActivity)
            return
        }
        StatisticsAdventureManager.userHomePageActivityClickPraise()
        // Without a loaded user, nothing happens after the statistics call.
        user?.let {
            // 6 withdraws an existing praise, 5 adds one
            val praiseType = if (it.judgePraiseUser()) {
                6
            } else {
                5
            }
            val request = ChangeFriendRelationRequest(praiseType, userId.toString())
            AdventureServiceImpl().changeFriendRelation(mCompositeDisposable, request, object : MovieBeanObserver<ChangeFriendRelationStatus>() {
                override fun onBusinessSuccess(response: MovieBaseResponse<ChangeFriendRelationStatus>, bean: ChangeFriendRelationStatus) {
                    super.onBusinessSuccess(response, bean)
                    // 更新User状态
                    user?.let { user ->
                        if (user.judgePraiseUser()) {
                            user.starnum = user.starnum - 1
                        } else {
                            user.starnum = user.starnum + 1
                        }
                        user.setPraiseUserStatus(!user.judgePraiseUser())

                        view.changePraiseUI(user.judgePraiseUser(), getUserPraiseNum())
                    }
                    // Runs even when user is null, and then falls back to not praised with a count
                    // of 0.
                    AdventureMsgBaseDialog.changeUserPraiseStatus(view.currentActivity, userId, user?.judgePraiseUser() ?: false, user?.starnum ?: 0)

                    // The tip is shown only when the response reports that both users have praised
                    // each other.
                    if (bean.isPraiseEachOther) {
                        showPraiseEachOtherTip()
                    }

                }
            })
        }
    }

    /**
     * 获取用户点赞数量
     */
    fun getUserPraiseNum(): String {
        // Returns an empty string before any user is loaded. Otherwise the formatting is left to
        // UserManager.
        user ?: return ""
        return UserManager.getInstance().getPraiseNum(user!!)
    }

    /**
     * 显示彼此喜欢弹框
     */
    private fun showPraiseEachOtherTip() {
        // No dialog is built without a loaded user. Showing it requires the current activity to be
        // a FragmentActivity, or the cast throws.
        val praiseEachOtherTipDialog = user?.let { PraiseEachOtherTipDialog.newInstance(it) }
        praiseEachOtherTipDialog?.show(view.currentActivity as FragmentActivity)
    }

    fun goToChatActivity() {
        StatisticsAdventureManager.userPageHomeActivitySayHi()
        ChatActivity.startActivity(view.currentActivity, userId.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the two receivers added in initDataBeforeView.
        UserManagerStatus.unRegisterLoginStatusReceiver(userLoginStatusReveiver, view.currentActivity)
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(myReceiver)
    }

    /**
     * Applies praise changes made elsewhere for this page's user by overwriting both the count and
     * the status, then redraws the praise UI.
     */
    inner class MyReceive : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "BROAD_ACTION_CHANGE_USER_PRAISE_STATUS" -> {
                    // The id defaults to -1 when the extra is missing. The count defaults to 0 and
                    // the status to false.
                    val chageUserHomePageActivity = intent.getIntExtra("BROAD_PARAM_USER_ID", -1)
                    val praiseNum = intent.getIntExtra("BROAD_PARAM_USER_PRAISE_NUM", 0)
                    val isPraise = intent.getBooleanExtra("BROAD_PARAM_IS_PRAISE", false)

                    // Broadcasts about other users are ignored.
                    if (userId == chageUserHomePageActivity) {
                        user?.let { user ->
                                user.starnum = praiseNum
                                user.setPraiseUserStatus(isPraise)

                                view.changePraiseUI(user.judgePraiseUser(), getUserPraiseNum())
                            }
                        }
                    }
            }
        }
    }
}
