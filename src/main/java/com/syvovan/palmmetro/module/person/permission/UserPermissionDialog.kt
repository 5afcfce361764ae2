/*
 * A blocking dialog with one agree button. Back presses and outside taps cannot close it, so
 * pressing agree is the only way out. The press dismisses the dialog and then notifies the
 * Callback that getInstance stored on the fragment. If no callback is set, agreeing only closes
 * the dialog.
 */
package com.syvovan.palmmetro.module.person.permission

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.syvovan.palmmetro.R
import com.seldarel.commonlib.dialog.BaseDialogFragment

class UserPermissionDialog : BaseDialogFragment(), View.OnClickListener {

    override fun getIdentifyTag(): String = "UserPermissionDialog"

    override fun getLayout(): Int = R.layout.dialog_permission_protocol

    override fun initView(view: View) {

    }

    override fun setListener(view: View) {
        this.view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener(this)
    }

    override fun isDialogCancelable(): Boolean = false

    override fun isDialogCanceledOnTouchOutside(): Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                // The dialog is dismissed before the callback runs. A null callback means nothing
                // further happens.
                dismiss()
                callback?.agree()
            }
        }
    }

    /**
     * Set only through getInstance and kept on the instance, not in the arguments bundle.
     */
    private var callback: Callback? = null

    interface Callback {
        fun agree()
    }

    companion object {

        fun getInstance(callback: Callback): UserPermissionDialog {

            val fragment = UserPermissionDialog()

            // This bundle holds no entries; it is attached only so the fragment has arguments set.
            val args = Bundle()

            fragment.callback = callback

            fragment.arguments = args

            return fragment
        }

    }


}
