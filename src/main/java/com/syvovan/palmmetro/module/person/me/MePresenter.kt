/*
 * Drives the "me" screen. On each resume it reloads the user profile, the sign-in button and a
 * commodity recommendation, and on request it opens the login, profile, sign-in and
 * message-sending flows. Two receivers are registered in initDataBeforeView and removed in
 * onDestroy; they push login events and in-app send-success broadcasts back into the view. Network
 * calls report through MovieBeanObserver callbacks held by the presenter's subscription
 * containers. The three fetches leave their error callbacks empty, so a failure leaves the UI as
 * it was. clickSignIn uses the isClickSignIn flag so that only one sign-in request or result
 * dialog is active at a time.
 */
package com.syvovan.palmmetro.module.person.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.person.login.LoginActivity
import com.syvovan.palmmetro.module.person.me.sign.SignInDialog
import com.syvovan.palmmetro.module.person.user.UserInfoActivity
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.palmmetro.service.order.OrderServiceImpl
import com.syvovan.palmmetro.service.order.request.GetMeCommodityRecommendRequest
import com.syvovan.palmmetro.service.order.response.MeCommodityRecommend
import com.syvovan.palmmetro.service.user.UserServiceImpl
import com.syvovan.palmmetro.service.user.request.GetSignInStatusRequest
import com.syvovan.palmmetro.service.user.request.SignInRequest
import com.syvovan.palmmetro.service.user.response.SignInInfo
import com.syvovan.palmmetro.service.user.response.SignInStatus
import com.syvovan.umlibrary.statistics.StatisticsMeManager

class MePresenter(view: MeView) : AbstractPresenter<MeView>(view) {
    /**
     * Guards clickSignIn against repeated taps. It is set when a request starts and cleared only
     * in onAllNotBusinessCondition or when the success dialog is dismissed.
     */
    private var isClickSignIn = false
    override fun initDataBeforeView() {
        super.initDataBeforeView()
        // Both receivers are unregistered in onDestroy using these same lazily created instances,
        // so registration and removal always refer to the same objects.
        UserManagerStatus.registerLoginStatusReceiver(loginStatusReceiver, view.currentActivity)

        val intentFilter = IntentFilter()
        intentFilter.addAction("BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS")
        intentFilter.addAction("BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS")
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // it inside the app reach MyReceiver.
        LocalBroadcastManager.getInstance(view.currentActivity).registerReceiver(receiver, intentFilter)

    }

    /**
     * The value is created once through lazy, so onDestroy unregisters the same listener that was
     * registered. A login refreshes the view's dynamic list, while a logout is ignored.
     */
    private val loginStatusReceiver: UserManagerStatus.LoginStatusReceiver by lazy {
        UserManagerStatus.LoginStatusReceiver(
                object : UserManagerStatus.OnLoginStatusListener {
                    override fun onLogin() {
                        view.updateMeDynamic()
                    }

                    override fun onLogout() {
                    }
                }
        )
    }

    private val receiver by lazy { MyReceiver() }

    inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null action, which matches no branch, so nothing happens.
            when (intent?.action) {
                "BROAD_ACTION_SEND_ADVENTURE_ACTIVITY_TOPIC_SUCCESS",
                "BROAD_ACTION_SEND_ADVENTURE_MESSAGE_SUCCESS" -> {
                    view.refreshDynamic()
                }
            }
        }
    }

    /**
     * This runs on every return to the foreground, so profile data, sign-in button visibility and
     * the recommendation are reloaded each time. For example, after coming back from the login
     * screen the button reflects the new login state.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
        view.showSignInButton(UserManagerStatus.instance.isLogin())
        getCommodityRecommend()
    }

    /**
     * When no user is logged in, no request is sent and the view is not told anything. Otherwise
     * the server answer is reduced through judgeIsSign() to a Boolean for signInStatusChange.
     */
    fun getSignInStatus() {
        if (UserManagerStatus.instance.isLogin()) {
            val userServiceImpl = UserServiceImpl()
            userServiceImpl.judgeIsSign(mCompositeDisposable, GetSignInStatusRequest(), object : MovieBeanObserver<SignInStatus>() {
                override fun onBusinessSuccess(response: MovieBaseResponse<SignInStatus>, bean: SignInStatus) {
                    super.onBusinessSuccess(response, bean)
                    view.signInStatusChange(bean.judgeIsSign())
                }

                override fun onNetError(e: Throwable?) {
                }

                override fun toastBizError(response: MovieBaseResponse<SignInStatus>?) {
                }
            })
        }
    }

    private fun getCommodityRecommend() {
        val request = GetMeCommodityRecommendRequest()
        val orderServiceImpl = OrderServiceImpl()
        orderServiceImpl.getMeCommodityRecommend(compositeSubscription, request, object : MovieBeanObserver<MeCommodityRecommend>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<MeCommodityRecommend>, bean: MeCommodityRecommend) {
                super.onBusinessSuccess(response, bean)
                // TextUtils.isEmpty is true for both null and zero-length text. In either case the
                // recommendation section is hidden rather than shown without a picture.
                if (TextUtils.isEmpty(bean.picurl)) {
                    view.hideCommodityRecommendUI()
                } else {
                    view.updateCommodityRecommendUI(bean)
                }
            }

            // A successful response without a result body also hides the section.
            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<MeCommodityRecommend>) {
                super.onBusinessSuccessEmptyResult(response)
                view.hideCommodityRecommendUI()
            }

            override fun toastBizError(response: MovieBaseResponse<MeCommodityRecommend>?) {
            }

            override fun onNetError(e: Throwable?) {
            }

        })
    }

    private fun getUserInfo() {
        // The view is refreshed once up front, whatever the login state, and again after a fetched
        // user has been stored.
        view.updateUserUI()
        if (UserManagerStatus.instance.isLogin()) {
            val request = GetUserInfoRequest()
            val metroServiceImpl = MetroServiceImpl()
            metroServiceImpl.getUserInfo(mCompositeDisposable, request, object : MovieBeanObserver<User>() {
                override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                    super.onBusinessSuccess(response, bean)
                    // The fetched user is handed to UserManager before the second view refresh.
                    // ChatHelper.login runs only when judgeHasSettingAdventure() returns true for
                    // that user.
                    UserManager.getInstance().updateUser(bean)
                    if (bean.judgeHasSettingAdventure()) {
                        ChatHelper.login()
                    }
                    view.updateUserUI()
                }

                override fun toastBizError(response: MovieBaseResponse<User>?) {
                }

                override fun onNetError(e: Throwable?) {
                }

            })
        }
    }

    /**
     * When the user is logged in, the action runs immediately. Otherwise only the login screen
     * opens, and the action is dropped rather than run after login.
     */
    private fun loginDeal(loginIn: () -> Unit) {
        if (UserManagerStatus.instance.isLogin()) {
            loginIn.invoke()
        } else {
            LoginActivity.startActivity(view.currentActivity)
        }
    }

    fun clickUserInfo() {
        loginDeal { UserInfoActivity.startActivity(view.currentActivity) }
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManagerStatus.unRegisterLoginStatusReceiver(loginStatusReceiver, view.currentActivity)
        LocalBroadcastManager.getInstance(view.currentActivity).unregisterReceiver(receiver)
    }

    fun goToLogin() {
        LoginActivity.startActivity(view.currentActivity)
    }


    fun goToSendAdventureMessageActivity() {
        //友盟统计
        StatisticsMeManager.meFragmentClickSendAdventureMessage()
        SendAdventureMsgActivity.startActivity(view.currentActivity, true)

    }

    fun clickSignIn() {
        // For example, with two quick taps the first sets the flag and sends the request, and the
        // second returns here until the flag is cleared.
        if (isClickSignIn) return
        isClickSignIn = true
        val userServiceImpl = UserServiceImpl()
        userServiceImpl.signInToday(mCompositeDisposable, SignInRequest(), object : MovieBeanObserver<SignInInfo>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<SignInInfo>, bean: SignInInfo) {
                super.onBusinessSuccess(response, bean)

                // The flag stays set while the dialog is open, so further taps do nothing until
                // the user dismisses it.
                view.signInStatusChange(true)
                val signInDialog = SignInDialog.newInstance(bean)
                signInDialog.userDismissListener = DialogInterface.OnDismissListener {
                    isClickSignIn = false
                }
                // This cast requires currentActivity to be a FragmentActivity; any other type
                // throws a ClassCastException here.
                signInDialog.show(view.currentActivity as FragmentActivity)

            }

            // The flag is reset for any outcome other than business success, so the button works
            // again after a failed request.
            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                isClickSignIn = false
            }


        })
    }
}
