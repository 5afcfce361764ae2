/*
 * Shows a confirmation dialog for account deletion that cannot be cancelled, and keeps its delete
 * button disabled during a five-second countdown. A lazily built CountDownTimer rewrites that
 * button on each tick and re-enables it when it finishes. initView starts the timer, and both
 * buttons and onDestroyView cancel it. The choice is reported through Callback, which comes from
 * getInstance or, failing that, from the hosting activity in onAttach.
 */
package com.syvovan.palmmetro.module.protocol

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.support.v4.content.ContextCompat

import com.syvovan.palmmetro.R
import com.seldarel.commonlib.dialog.BaseDialogFragment

class UserUnAgreeProtocolDialog : BaseDialogFragment(), View.OnClickListener {


    /**
     * Stays null when neither getInstance nor the host supplies one; a click then only dismisses
     * the dialog.
     */
    private var callback: Callback? = null

    /**
     * Counts 5000 ms in 1000 ms steps. Its callbacks reach btnUnAgree through requireView, which
     * throws once the view is gone, so the timer must be cancelled before then.
     */
    private val countDownTimer by lazy {
        object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                requireView().findViewById<Button>(R.id.btnUnAgree).isEnabled = true
                requireView().findViewById<Button>(R.id.btnUnAgree).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_666666))
                requireView().findViewById<Button>(R.id.btnUnAgree).text = "确认删除"
            }

            override fun onTick(p0: Long) {
                requireView().findViewById<Button>(R.id.btnUnAgree).isEnabled = false
                requireView().findViewById<Button>(R.id.btnUnAgree).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_999999))
                // Rounds the remaining time up to whole seconds: 4990 ms shows 4990 / 1000 + 1 =
                // 5, and 990 ms shows 1.
                requireView().findViewById<Button>(R.id.btnUnAgree).text = "确认删除（${p0 / 1000 + 1}s)"

            }

        }
    }

    companion object {

        fun getInstance(callback: Callback): UserUnAgreeProtocolDialog {
            val fragment = UserUnAgreeProtocolDialog()

            val bundle = Bundle()
            // The callback is held only in a field, not in the bundle; a fragment recreated by the
            // system takes it from its activity in onAttach.
            fragment.callback = callback
            fragment.arguments = bundle
            return fragment
        }
    }


    interface Callback {
        fun agree()
        fun unAgree()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Keeps a callback given by getInstance and otherwise uses the context only if it
        // implements Callback.
        if (callback == null) callback = context as? Callback
    }

    override fun getLayout() = R.layout.dialog_unargree_protocol

    override fun initView(view: View) {
        // Cancelling first means a repeated initView restarts the same timer from five seconds.
        countDownTimer.cancel()
        countDownTimer.start()
        // API 24 and later use the overload with flags; older levels only have the single-argument
        // form. Both render the strong tags as bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView>(R.id.tvContent).text = Html.fromHtml("很抱歉，不能继续为您服务，我们一向非常注重您的隐私权益，您确认后我们将会在3天内删除您的账号及您账号下相关的全部权益及内容（<strong>不可恢复</strong>）。如果注销期间您想撤销注销的话，您可以选择通过<strong>【我的-设置-意见反馈】</strong>提交撤销请求。注销完成后如果您还需要我们为您服务的话，您可以选择重新注册账号，我们将继续为您提供优质的服务。\n", Html.FROM_HTML_MODE_LEGACY)
        } else {

            requireView().findViewById<TextView>(R.id.tvContent).text = Html.fromHtml("很抱歉，不能继续为您服务，我们一向非常注重您的隐私权益，您确认后我们将会在3天内删除您的账号及您账号下相关的全部权益及内容（<strong>不可恢复</strong>）。如果注销期间您想撤销注销的话，您可以选择通过<strong>【我的-设置-意见反馈】</strong>提交撤销请求。注销完成后如果您还需要我们为您服务的话，您可以选择重新注册账号，我们将继续为您提供优质的服务。\n")
        }


    }

    override fun setListener(view: View) {
        requireView().findViewById<Button>(R.id.btnAgree).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnUnAgree).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                // The timer is stopped before dismissing, and the callback runs only after
                // dismiss().
                countDownTimer.cancel()
                dismiss()
                callback?.agree()
            }
            R.id.btnUnAgree -> {
                countDownTimer.cancel()
                dismiss()
                callback?.unAgree()
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled here so that a pending tick cannot call requireView on a destroyed view.
        countDownTimer.cancel()
        super.onDestroyView()
    }

    override fun getIdentifyTag(): String {
        return "UserUnAgreeProtocolDialog"
    }

    override fun isDialogCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }
}
