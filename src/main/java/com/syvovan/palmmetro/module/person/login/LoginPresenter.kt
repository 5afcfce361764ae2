/*
 * Drives a login screen. It checks the phone and code input, asks the server for an SMS code, and
 * runs a 60-second countdown that blocks repeat requests. It logs in either by SMS or through a
 * third-party callback that leads to an OAuth request. Both login paths send requests through
 * MetroServiceImpl, with observers tied to mCompositeDisposable. On success, each path stores the
 * user, refreshes unread messages, marks MainActivity as logged in, finishes the activity and then
 * replays any push extra from the bundle. The canGetValidate flag is shared by getValidateCode and
 * the timer, and its setter refreshes the button.
 */
package com.syvovan.palmmetro.module.person.login

import android.os.CountDownTimer
import android.text.TextUtils
import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.adventure.JPushReceiver
import com.syvovan.palmmetro.component.AppComponentManager
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.main.MainActivity
import com.syvovan.palmmetro.module.main.helper.OneUnReadMessageHelper
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.OAuthLoginRequest
import com.syvovan.palmmetro.service.metro.request.SmsLoginRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.helper.umeng.UMengUser
import java.lang.ref.WeakReference

class LoginPresenter(view: LoginView) : AbstractPresenter<LoginView>(view) {

    /**
     * Read lazily from the view's bundle on first use. A missing key becomes empty, which both
     * success handlers treat as having no notification to replay.
     */
    private val pushExtra: String by lazy {
        view.bundle.getString("PARAM_PUSH_EXTRA") ?: ""
    }

    /**
     * 最后一次登陆的手机号码
     */
    private var lastLoginPhone by Preference(view.currentActivity, "login_activity_last_login_account", "")

    /**
     * The setter pushes every change to the view, so the timer's onFinish and getValidateSuccess
     * refresh the button just by assigning.
     */
    var canGetValidate = true
        set(value) {
            field = value
            view.updateGetValidateBtnUI()
        }

    /**
     * 验证码倒计时
     */
    private val countDownTimer by lazy {
        // Runs 60 s in total and ticks every 1 s. onTick gets the remaining milliseconds, so
        // 59_400 shows "59s" because integer division truncates.
        object : CountDownTimer(60_000, 1_000) {
            override fun onFinish() {
                // Reopens the gate that getValidateSuccess closed.
                canGetValidate = true
                view.updateGetValidateStatus(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                view.updateGetValidateText((millisUntilFinished / 1_000).toString() + "s")
            }
        }
    }

    /**
     * 手机登陆
     */
    fun login(phone: String, validateCode: String, checked: Boolean) {
        // Fires before validation, so rejected clicks are counted too.
        StatisticsManager.eventLoginClickConfirm()
        // Only a length of exactly 11 passes; a 10-character input is rejected.
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastUtil.showMessage("请输入正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(validateCode)) {
            ToastUtil.showMessage("请输入验证码")
            return
        }
        // The agreement box is checked last, so the phone and code messages win when several
        // inputs are wrong.
        if (!checked) {
            ToastUtil.showMessage("请勾选同意后再进行登录")
            return
        }
        goToLogin(phone, validateCode)
    }

    private fun goToLogin(phone: String, validateCode: String) {

        val request = SmsLoginRequest(phone, validateCode)
        MetroServiceImpl().smslogin(mCompositeDisposable, request, object : MovieBeanObserver<LoginUser>() {

            init {
                // The loading dialog opens in the observer's initializer, when the observer is
                // built and before the request is made.
                openLoading(view.currentActivity, "", false)
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<LoginUser>, bean: LoginUser) {
                super.onBusinessSuccess(response, bean)
                // Copies the token onto the user info before handing it to UserManagerStatus, so
                // the stored user carries it.
                bean.uinfo.utoken = bean.utoken
                UserManagerStatus.getInstance().login(bean.uinfo)
                // Saved only on SMS success; getLastLoginAccount reads it back, and the OAuth path
                // never updates it.
                lastLoginPhone = phone

                // 取一次未读消息
                OneUnReadMessageHelper(view.currentActivity).updateShowStatus()

                MainActivity.setLogined(true)
                // 关闭当前页面
                view.currentActivity.finish()

                // Runs after finish() has been called; finish only schedules teardown, so the
                // activity is still used to dispatch the push.
                if (!pushExtra.isEmpty()) {
                    JPushReceiver.dealClickNotification(view.currentActivity, pushExtra)
                }
            }
        })
    }

    /**
     * 获取验证码
     */
    fun getValidateCode(phone: String) {
        StatisticsManager.eventLoginClickGetValidate()
        // While the countdown runs, taps return silently, before any phone check or toast.
        if (!canGetValidate) {
            return
        }
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastUtil.showMessage("请输入正确的手机号码")
            return
        }

        getValidateCodeFromServer(phone)
    }

    /**
     * 从服务器获取验证码
     */
    private fun getValidateCodeFromServer(phone: String) {
        // Built with the phone only; login uses the same request type with a code added.
        val request = SmsLoginRequest(phone)
        MetroServiceImpl().sendcode(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                super.onBusinessSuccess(response, bean)
                getValidateSuccess()
            }

            // A success with an empty result counts the same as one with a bean, so either starts
            // the countdown.
            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<ResponseSuccessBean>) {
                super.onBusinessSuccessEmptyResult(response)
                getValidateSuccess()
            }

            fun getValidateSuccess() {

                ToastUtil.showMessage("验证码已发送！")
                canGetValidate = false
                // Cancelling before starting restarts the full 60 s if a timer is already running.
                countDownTimer.cancel()
                view.updateGetValidateStatus(canGetValidate)
                countDownTimer.start()
            }
        })
    }

    /**
     * 微信登陆
     */
    fun weChatLogin() {
        StatisticsManager.eventClickLoginByWeChat()
        // The listener holds the presenter through a WeakReference, so a pending callback does not
        // keep it alive.
        AppComponentManager.loginUmeng(view.currentActivity, 1, MyUMengLoginListener(WeakReference(this)))
    }

    private fun oAuthLogin(user: UMengUser, type: Int) {

        val request = OAuthLoginRequest(user.uid, user.name, user.iconUrl, type)
        MetroServiceImpl().oAuthLogin(mCompositeDisposable, request, object : MovieBeanObserver<LoginUser>() {

            init {
                openLoading(view.currentActivity, "", false)
            }

            override fun onBusinessSuccess(response: MovieBaseResponse<LoginUser>, bean: LoginUser) {
                super.onBusinessSuccess(response, bean)
                // Same steps as the SMS success, except that the last login phone is not saved.
                bean.uinfo.utoken = bean.utoken
                UserManagerStatus.getInstance().login(bean.uinfo)

                // 取一次未读消息
                OneUnReadMessageHelper(view.currentActivity).updateShowStatus()

                MainActivity.setLogined(true)
                // 关闭当前页面
                view.currentActivity.finish()

                if (!pushExtra.isEmpty()) {
                    JPushReceiver.dealClickNotification(view.currentActivity, pushExtra)
                }
            }
        })
    }

    fun getLastLoginAccount() {
        // Gives the empty default until an SMS login has succeeded.
        view.setLastLoginPhone(lastLoginPhone)
    }


    /**
     * Each callback checks isActivityExist and then reads the reference again, since it may clear
     * between the two reads; a cleared reference ends the callback silently.
     */
    class MyUMengLoginListener(private val wrf: WeakReference<LoginPresenter>) : OnUMengLoginListener {

        override fun onStart() {
            if (isActivityExist()) {
                val presenter = wrf.get() ?: return
                presenter.view.showLoadingDialog("", false)
            }
        }

        override fun onSuccess(user: UMengUser, type: Int) {
            if (isActivityExist()) {
                val presenter = wrf.get() ?: return
                presenter.view.hideLoadingDialog()
                // Hides this dialog before oAuthLogin opens its own loading dialog.
                presenter.oAuthLogin(user, type)
            }
        }

        override fun onError(error: String) {
            if (isActivityExist()) {
                val presenter = wrf.get() ?: return
                presenter.view.hideLoadingDialog()
                ToastUtil.showMessage("第三方登录失败（$error）")
            }
        }

        override fun onCancel() {
            if (isActivityExist()) {
                val presenter = wrf.get() ?: return
                presenter.view.hideLoadingDialog()
            }
        }

        // Activity 已被回收或销毁时不再处理回调
        private fun isActivityExist(): Boolean {
            val presenter = wrf.get() ?: return false
            if (presenter.view == null) {
                return false
            }
            return !presenter.view.currentActivity.isDestroyed
        }
    }


}
