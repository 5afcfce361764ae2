/*
 * Shows a full-screen translucent dialog with an agree checkbox that starts from the caller's
 * value. Tapping the checkbox changes only a local flag, and the protocol link opens the agreement
 * in a web page. Only the confirm button passes the flag to the listener, then dismisses. Closing
 * with the close icon drops any toggling, so the caller's state changes only on confirm.
 */
package com.syvovan.palmmetro.module.adventure.old.setting.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.seldarel.web.WebActivity

/**
 * 确认是否同意奇遇的《用户使用协议》：可查看协议，勾选后确定，结果通过listener返回
 */
class ConfirmAdventureProtocolDialog(
        private val activity: Activity,
        isAgree: Boolean,
        private val listener: OnOperationListener
) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {

    interface OnOperationListener {
        fun changeAgreeProtocol(isAgree: Boolean)
    }

    /**
     * Local copy of the caller's value, so toggling does not reach the listener until confirm; the
     * ImageView's selected state mirrors it after each tap.
     */
    private var isAgreeChecked = isAgree

    init {
        setContentView(R.layout.dialog_confirm_adventure_protocol)
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen instead
        // of wrapping its layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val ivChoose = findViewById<ImageView>(R.id.ivChoose)!!
        ivChoose.isSelected = isAgreeChecked
        ivChoose.setOnClickListener {
            isAgreeChecked = !isAgreeChecked
            ivChoose.isSelected = isAgreeChecked
        }
        findViewById<View>(R.id.tvProtocol)!!.setOnClickListener {
            WebActivity.startActivity(activity, HFiveManager.getAdventureProtocolUrl())
        }
        // The value passed is whatever the checkbox shows at this moment, even if the user never
        // toggled it.
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            listener.changeAgreeProtocol(isAgreeChecked)
            dismiss()
        }
        findViewById<View>(R.id.ivClose)!!.setOnClickListener { dismiss() }
    }
}
