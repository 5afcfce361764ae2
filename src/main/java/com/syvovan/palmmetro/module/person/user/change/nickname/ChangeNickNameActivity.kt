/*
 * Lets the user edit their nickname. The field is prefilled from UserManager, and the toolbar's
 * right-hand text action hands the trimmed text to ChangeNickNamePresenter, which submits it and
 * closes the screen on success. A text watcher shows the clear icon only while the field holds
 * text, and tapping that icon empties the field. The activity is its own click listener, and
 * setListeners wires both the icon and the watcher.
 */
package com.syvovan.palmmetro.module.person.user.change.nickname

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_change_nickname.*

/**
 * 修改个人昵称页面
 */
class ChangeNickNameActivity : BaseActivityTemp<ChangeNickNamePresenter>(), ChangeNickNameView,
        View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.activity_change_nickname
    }

    override fun findViews() {

    }

    // v is nullable, so a null view falls through the when without matching any branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            // The close button's id is taken from the com.syvovan.ad R class, so it must match the id
            // that ivClose resolves to in this layout, or clicks are ignored.
            com.syvovan.ad.R.id.ivClose -> {
                etNickName.setText("")
            }
        }
    }

    override fun setListeners() {
        ivClose.setOnClickListener(this)
        etNickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout. For example,
                // deleting the last character hides the icon, and typing "a" shows it again.
                ivClose.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    override fun createPresenter(): ChangeNickNamePresenter {
        return ChangeNickNamePresenter(this)
    }

    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        // super runs first, then the trimmed text is submitted. Input of only spaces trims to ""
        // and is rejected by the presenter with a toast.
        presenter.changeNickName(etNickName.text.toString().trim())
    }

    companion object {
        /**
         * Opens this screen through SmartIntent with no login filter, unlike the signature screen.
         */
        fun startActivity(context: Context) {
            SmartIntent(context)
                .setClass(ChangeNickNameActivity::class.java)
                .go()
        }
    }

    // Returning true turns on the base class's tap-outside-to-close-keyboard behaviour, which
    // setupView configures through mTouchEmptyCloseKeyBoardUtils.
    override fun isNeedTouchCloseKeyBoard(): Boolean {
        return true
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("修改昵称")
        mToolbarHelper.showNavRightText(R.string.activity_change_nickname_finish)

        etNickName.setText(UserManager.instance.getNickName())
        // Moves the cursor past the last character. A 5-character nickname puts the cursor at
        // index 5.
        etNickName.setSelection(etNickName.text.toString().length)

        // Puts the clear icon on the keyboard helper's filter list.
        mTouchEmptyCloseKeyBoardUtils.addFilterView(ivClose)
    }
}
