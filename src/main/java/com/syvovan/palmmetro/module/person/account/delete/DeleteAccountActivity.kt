/*
 * Shows the account-deletion screen. Its single button opens a confirmation dialog, and only that
 * dialog's right button calls DeleteAccountPresenter.deleteAccount, which runs the request and the
 * logout. The activity is the presenter's view, so the presenter reaches the screen through it.
 */
package com.syvovan.palmmetro.module.person.account.delete

import android.content.Context
import android.view.View
import android.widget.Button
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.dialog.choose.ChooseDialog
import com.seldarel.commonlib.utils.intent.SmartIntent

class DeleteAccountActivity : BaseActivityTemp<DeleteAccountPresenter>(), DeleteAccountView, View.OnClickListener {

    override fun createPresenter(): DeleteAccountPresenter {
        return DeleteAccountPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_delete_account
    }

    override fun findViews() {
    }

    override fun setupView() {
    }

    /**
     * findViewById is unchecked here, so the layout must contain btnDeleteAccount or this line
     * throws when the listener is set.
     */
    override fun setListeners() {
        findViewById<Button>(R.id.btnDeleteAccount).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or any other id, matches no branch and is ignored.
        when (v?.id) {
            R.id.btnDeleteAccount -> {
                deleteAccount()
            }
        }
    }

    private fun deleteAccount() {
        ChooseDialog.Builder(this)
            .setTitle("警告")
            .setContent("是否确定注销账号，不可恢复！")
            .setBtnLeftText("取消") {
            }.setCanceledOnTouchOutside(true)
            .setCancelable(true)
            .setBtnRightText("确定") {
                presenter.deleteAccount()
            }.create()
    }

    companion object {
        /**
         * Entry point for other screens, which need only a Context to open this one.
         */
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(DeleteAccountActivity::class.java).go()
        }
    }
}
