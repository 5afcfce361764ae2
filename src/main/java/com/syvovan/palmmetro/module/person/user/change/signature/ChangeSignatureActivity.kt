/*
 * Lets the user edit their personal signature. The field is prefilled from UserManager, a live
 * counter shows the length against maxSignatureLength, and the toolbar's right-hand text sends the
 * trimmed text to ChangeSignaturePresenter. The screen opens only through a SmartIntent with a
 * LoginIntentFilter.
 */
package com.syvovan.palmmetro.module.person.user.change.signature

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.filter.LoginIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_change_signature.*

class ChangeSignatureActivity : BaseActivityTemp<ChangeSignaturePresenter>(), ChangeSignatureView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_change_signature
    }

    override fun findViews() {

    }

    override fun setListeners() {

    }

    override fun createPresenter(): ChangeSignaturePresenter {
        return ChangeSignaturePresenter(this)
    }

    // This limit appears only in the counter text. For example, 12 characters shows "12/50".
    private val maxSignatureLength = 50

    override fun setupView() {
        mToolbarHelper.showNavCenter("个性签名")
        mToolbarHelper.showNavRightText(R.string.activity_change_nickname_finish)

        // The watcher is registered before setText below, so the counter already reflects the
        // prefilled signature when the screen appears.
        etSignature.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                tvSignatureNum.text = "${s.toString().length}/$maxSignatureLength"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        etSignature.setText(UserManager.instance.getSignature())
        // Moves the cursor to the end of the prefilled text.
        etSignature.setSelection(etSignature.text.toString().length)
    }

    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        // The text is trimmed before it is submitted. There is no empty check on this path, so ""
        // is sent as-is.
        presenter.changeSignature(etSignature.text.toString().trim())
    }

    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context)
                .setClass(ChangeSignatureActivity::class.java)
                .addFilter(LoginIntentFilter())
                .go()
        }
    }
}
