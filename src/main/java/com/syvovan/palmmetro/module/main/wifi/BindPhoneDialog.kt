package com.syvovan.palmmetro.module.main.wifi

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.BindPhoneRequest
import com.syvovan.palmmetro.service.metro.request.GetUserInfoRequest
import com.syvovan.palmmetro.service.metro.request.SmsLoginRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.seldarel.commonlib.utils.toast.ToastUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds a mobile number to the signed-in account (the metro WiFi signs in with that number):
 * the number gets an SMS code, the code is sent back with the number, and the stored user is
 * refreshed so the bound number is known before the listener continues.
 */
class BindPhoneDialog(
    activity: Activity,
    private val listener: OnOperationListener
) : Dialog(activity) {

    interface OnOperationListener {
        fun loginSuccess()
    }

    private val disposable = CompositeDisposable()
    private var canGetCode = true

    // 60 s between two code requests, shown on the button.
    private val countDownTimer = object : CountDownTimer(60_000, 1_000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvGetCode).text = "${millisUntilFinished / 1000}秒后重发"
        }

        override fun onFinish() {
            canGetCode = true
            findViewById<TextView>(R.id.tvGetCode).text = "获取验证码"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_metro_bind_phone)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tvGetCode).setOnClickListener { sendCode() }
        findViewById<View>(R.id.btnConfirm).setOnClickListener { bindPhone() }
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        setOnDismissListener {
            countDownTimer.cancel()
            disposable.clear()
        }
    }

    private fun getPhone(): String = findViewById<EditText>(R.id.etPhone).text.toString().trim()

    private fun isPhone(phone: String): Boolean = phone.length == 11 && phone.all { it.isDigit() } && phone.startsWith("1")

    private fun sendCode() {
        if (!canGetCode) {
            return
        }
        val phone = getPhone()
        if (!isPhone(phone)) {
            ToastUtil.showMessage("请输入正确的手机号")
            return
        }
        MetroServiceImpl().sendcode(disposable, SmsLoginRequest(phone), object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                super.onBusinessSuccess(response, bean)
                codeSent()
            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<ResponseSuccessBean>) {
                super.onBusinessSuccessEmptyResult(response)
                codeSent()
            }
        })
    }

    private fun codeSent() {
        ToastUtil.showMessage("验证码已发送！")
        canGetCode = false
        countDownTimer.cancel()
        countDownTimer.start()
    }

    private fun bindPhone() {
        val phone = getPhone()
        val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
        if (!isPhone(phone)) {
            ToastUtil.showMessage("请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtil.showMessage("请输入验证码")
            return
        }
        MetroServiceImpl().bindPhone(disposable, BindPhoneRequest(phone, code), object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<ResponseSuccessBean>, bean: ResponseSuccessBean) {
                super.onBusinessSuccess(response, bean)
                refreshUser()
            }

            override fun onBusinessSuccessEmptyResult(response: MovieBaseResponse<ResponseSuccessBean>) {
                super.onBusinessSuccessEmptyResult(response)
                refreshUser()
            }
        })
    }

    /**
     * Reloads the signed-in user, which now carries the bound number.
     */
    private fun refreshUser() {
        MetroServiceImpl().getUserInfo(disposable, GetUserInfoRequest(), object : MovieBeanObserver<User>() {
            override fun onBusinessSuccess(response: MovieBaseResponse<User>, bean: User) {
                super.onBusinessSuccess(response, bean)
                UserManager.getInstance().updateUser(bean)
                ToastUtil.showMessage("绑定成功")
                dismiss()
                listener.loginSuccess()
            }
        })
    }
}
