/*
 * A dialog that neither back nor an outside touch can close, so the user must pick one of its two
 * buttons. Each button dismisses the dialog first and then reports agree or disagree to the
 * callback supplied in getInstance.
 */
package com.syvovan.palmmetro.module.protocol

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.syvovan.palmmetro.R
import com.seldarel.commonlib.dialog.BaseDialogFragment

class UserProtocolChangeDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Held only in this field and not in the arguments bundle. A fragment recreated by the system
     * therefore has it null, and the buttons then only dismiss.
     */
    private var callback: Callback? = null

    companion object {
        fun getInstance(callback: Callback): UserProtocolChangeDialog {
            val dialog = UserProtocolChangeDialog()
            val bundle = Bundle()
            dialog.callback = callback
            // The bundle is empty; the callback is set directly on the instance.
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isDialogCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun setListener(view: View) {
        this.view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.btnUnAgree).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                // Dismissal happens before the callback, so the callback runs after the dialog has
                // been asked to close.
                dismiss()
                callback?.agree()
            }
            R.id.btnUnAgree -> {
                dismiss()
                callback?.unAgree()
            }
        }
    }

    override fun getIdentifyTag(): String {
        return "UserProtocolChangeDialog"
    }

    override fun getLayout(): Int {
        return R.layout.dialog_user_protocol_change
    }

    override fun initView(view: View) {
    }

    interface Callback {
        fun agree()
        fun unAgree()
    }
}
