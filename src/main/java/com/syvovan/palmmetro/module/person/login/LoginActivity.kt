/*
 * Runs the login screen: it shows a terms notice with two tappable links, passes phone, code and
 * WeChat actions to the presenter, and shows the presenter's state on the get-code button.
 * setListeners registers the listeners and then asks the presenter for the last login account. The
 * presenter answers through setLastLoginPhone, whose setText fires the phone TextWatcher, so the
 * button state is refreshed. The get-code button is enabled only when the presenter allows a
 * request and the trimmed phone has 11 characters.
 */
package com.syvovan.palmmetro.module.person.login

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.web.WebActivity
import com.syvovan.umlibrary.statistics.StatisticsManager
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivityTemp<LoginPresenter>(), LoginView, View.OnClickListener {

    companion object {
        /**
         * The push parameter goes into the intent as a string extra named PARAM_PUSH_EXTRA and
         * defaults to an empty string.
         */
        fun startActivity(context: Context, pushParams: String = "") {
            SmartIntent(context)
                    .putString("PARAM_PUSH_EXTRA", pushParams)
                    .setClass(LoginActivity::class.java).go()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)


    override fun isNeedTouchCloseKeyBoard(): Boolean = true

    override fun findViews() {

    }

    override fun setupView() {
        // View elevation exists only from Lollipop on, so older devices skip this call and only
        // the toolbar line is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbarHelper.holder.toolbar.elevation = 0f
        }
        mToolbarHelper.hideToolBarLine()

        // Each link phrase is found with indexOf and spans four characters. The first ends at
        // index plus 4: the terms phrase covers 8 to 12 and the privacy phrase covers 15 to 19.
        val tempProtocolTip = "登录表示已同意 服务条款 和 隐私政策"
        val protocolTipBuilder = SpannableStringBuilder()
        protocolTipBuilder.append(tempProtocolTip)

        // Each range gets its own color span instance because setting a span object that is
        // already attached only moves it to the new range.
        val serviceColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent))
        val serviceClick = object : ClickableSpan() {
            override fun onClick(widget: View) = WebActivity.startActivity(getCurrentActivity(), HFiveManager.getServiceProtocolUrl())
        }
        val serviceIndex = tempProtocolTip.indexOf("服务条款")
        protocolTipBuilder.setSpan(serviceColorSpan, serviceIndex, serviceIndex + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        protocolTipBuilder.setSpan(serviceClick, serviceIndex, serviceIndex + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val secretIndex = tempProtocolTip.indexOf("隐私政策")
        val secretColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent))
        val secretClick = object : ClickableSpan() {
            override fun onClick(widget: View) = WebActivity.startActivity(getCurrentActivity(), HFiveManager.getSecretProtocolUrl())
        }
        protocolTipBuilder.setSpan(secretColorSpan, secretIndex, secretIndex + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        protocolTipBuilder.setSpan(secretClick, secretIndex, secretIndex + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would not open.
        tvProtocolTip.movementMethod = LinkMovementMethod()
        tvProtocolTip.text = protocolTipBuilder
    }

    override fun setListeners() {
        btnGetValidate.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        ivWeChatLogin.setOnClickListener(this)
        etPhone.addTextChangedListener(object : TextWatcher {
            // Runs after every edit, including setText from setLastLoginPhone, so the button
            // tracks the current phone text.
            override fun afterTextChanged(s: Editable?) {
                updateGetValidateBtnUI()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                StatisticsManager.eventLoginPhoneInputFocus()
            }
        }
        etValidate.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                StatisticsManager.eventLoginValidateInputFocus()
            }
        }

        // Requested after the listeners are registered so that the restored phone fires the
        // TextWatcher and sets the initial button state.
        presenter.getLastLoginAccount()
    }

    override fun updateGetValidateBtnUI() {
        // If the presenter does not allow a request, for example during a countdown, the button
        // stays disabled whatever the phone length.
        val canGetValidate = if (presenter.canGetValidate) {
            // the code can only be requested for a complete 11-digit phone number
            val phone = etPhone.text.toString().trim()
            phone.length == 11
        } else {
            false
        }
        btnGetValidate.isEnabled = canGetValidate
        if (canGetValidate) {
            btnGetValidate.setBackgroundResource(R.drawable.shape_corner_circle_fa7844_to_ff3843)
        } else {
            btnGetValidate.setBackgroundResource(R.drawable.shape_corner_circle_cccccc)
        }
    }

    override fun setLastLoginPhone(lastLoginPhone: String) {

        etPhone.setText(lastLoginPhone)
        // Puts the cursor after the restored number. With an empty number focus goes to the phone
        // field, otherwise it goes straight to the code field.
        etPhone.setSelection(lastLoginPhone.length)
        if (TextUtils.isEmpty(lastLoginPhone)) {
            etPhone.isFocusable = true
            etPhone.isFocusableInTouchMode = true
            etPhone.requestFocus()
        } else {
            etValidate.isFocusable = true
            etValidate.isFocusableInTouchMode = true
            etValidate.requestFocus()
        }
    }

    override fun updateGetValidateStatus(canGetValidate: Boolean) {
        if (canGetValidate) {
            btnGetValidate.text = "获取验证码"
        } else {
            // When requests are blocked the label starts at 60s, and later labels arrive through
            // updateGetValidateText.
            btnGetValidate.text = "60s"
        }
    }

    override fun updateGetValidateText(text: String) {
        btnGetValidate.text = text
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnGetValidate -> {
                presenter.getValidateCode(etPhone.text.toString().trim())
            }
            R.id.btnLogin -> {
                // Both inputs are trimmed before being passed on, and the tip view's checked state
                // is sent as the third argument.
                presenter.login(etPhone.text.toString().trim(), etValidate.text.toString().trim(), tvProtocolTip.isChecked)
            }
            R.id.ivWeChatLogin -> {
                presenter.weChatLogin()
            }
        }
    }

}
