/*
 * Screen for editing the remark name shown for another user. startActivity puts the user id and
 * the current remark into the intent, and the presenter reads them back lazily from the bundle.
 * setupView prefills the field with the remark. Tapping the toolbar's right text passes the
 * trimmed input to the presenter, which saves it, broadcasts the change locally and closes this
 * screen. The companion's broadcast keys are the ones receivers must match.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting.remark

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.syvovan.ad.R
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.module.person.user.change.nickname.ChangeRemarkView
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_change_nickname.*

class ChangeRemarkActivity : BaseActivityTemp<ChangeRemarkPresenter>(), ChangeRemarkView, View.OnClickListener {


    companion object {
        /**
         * Both extras use the keys below. The presenter falls back to id 0 and an empty remark
         * when they are absent.
         */
        fun startActivity(context: Context, userId: Int, remarkName: String) {
            SmartIntent(context)
                    .putInt(PARAM_USER_ID, userId)
                    .putString(PARAM_REMARK_NAME, remarkName)
                    .setClass(ChangeRemarkActivity::class.java)
                    .go()
        }

        /** 用户的id */
        const val PARAM_USER_ID = "PARAM_USER_ID"

        /** 用户备注 */
        const val PARAM_REMARK_NAME = "PARAM_REMARK_NAME"


        /** 执行更新用户备注广播的key */
        const val ACTION_UPDATE_USER_REMARK = "ACTION_UPDATE_USER_REMARK"


        /** 广播的user id */
        const val PARAM_BROAD_USER_ID = "PARAM_BROAD_USER_ID"

        /** 广播的用户备注 */
        const val PARAM_BROAD_USER_REMARK = "PARAM_BROAD_USER_REMARK"
    }

    override fun createPresenter(): ChangeRemarkPresenter {
        return ChangeRemarkPresenter(this)
    }


    /**
     * 设置view
     */
    override fun setupView() {
        mToolbarHelper.showNavCenter("修改备注")
        mToolbarHelper.showNavRightText(com.syvovan.palmmetro.R.string.activity_change_nickname_finish)
        etNickName.setText(UserManager.getInstance().getNickName())
        etNickName.setSelection(etNickName.text.toString().length)

        //将关闭按钮添加为过滤view
        val mCloseKeyBoardView = ivClose

        mTouchEmptyCloseKeyBoardUtils.addFilterView(mCloseKeyBoardView)

        etNickName.hint = "请输入备注"
        // This second setText sets the starting text to the remark passed in, and the next line
        // puts the cursor after its last character.
        etNickName.setText(presenter.remarkName)
        etNickName.setSelection(etNickName.text.length)
    }

    /**
     * 设置各个监听
     */
    override fun setListeners() {
        ivClose.setOnClickListener(this)
        etNickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // INVISIBLE, unlike GONE, keeps the clear button's space in the layout, so showing
                // or hiding it does not move the views around it.
                ivClose.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 找控件
     */
    override fun findViews() {
    }


    /**
     * 点击事件的处理函数
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                // Clearing the text fires afterTextChanged, which hides the clear button again.
                etNickName.setText("")
            }
        }
    }


    override fun getLayoutResId(): Int {
        return com.syvovan.palmmetro.R.layout.activity_change_nickname
    }

    override fun isNeedTouchCloseKeyBoard(): Boolean {
        return true
    }

    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        // The input is trimmed before it is sent, so "  abc " is saved as "abc". An empty result
        // is still sent.
        presenter.changeRemarkName(etNickName.text.toString().trim())
    }
}
