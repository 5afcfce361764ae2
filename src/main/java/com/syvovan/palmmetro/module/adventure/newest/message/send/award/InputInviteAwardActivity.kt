/*
 * Screen where the user types or picks an invite award and returns it as an activity result.
 * setupView wires up a chip-style list and asks the presenter for recommended awards, which come
 * back through updateRecommendUI. A chip tap and the toolbar confirm both go through the
 * presenter's confirmInput. That method calls setAwardToResult only for non-empty text, which puts
 * the text into the launching intent and finishes.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.award

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

class InputInviteAwardActivity : BaseActivityTemp<InputInviteAwardPresenter>(), InputInviteAwardView {

    /**
     * Created on first access; setupView attaches it to the list, and updateRecommendUI replaces
     * its rows.
     */
    val adapter: InputInviteAwardAdapter by lazy {
        InputInviteAwardAdapter(this)
    }

    companion object {

        /**
         * Result extra key that holds the chosen award text, set by setAwardToResult.
         */
        const val PARAM_RESULT_AWARD = "PARAM_RESULT_AWARD"

        /**
         * Opens this screen for a result under requestCode; fragment is optional and is passed
         * through to SmartIntent.
         */
        fun startActivity(context: Context, requestCode: Int, fragment: Fragment? = null) {
            SmartIntent(context).setClass(InputInviteAwardActivity::class.java)
                .setFragment(fragment)
                .goResult(requestCode)
        }
    }

    /******************************************************************************
     **************************** redirect ******************************
     ******************************************************************************/

    override fun setAwardToResult(input: String) {
        // Reuses the intent that started this activity to carry the result, so the extra is added
        // to it before RESULT_OK is set and the screen closes.
        val intent = intent
        intent.putExtra(PARAM_RESULT_AWARD, input)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun updateRecommendUI(data: MutableList<String>) {
        adapter.resetData(data)
    }

    /******************************************************************************
     **************************** life cycle ******************************
     ******************************************************************************/

    override fun createPresenter(): InputInviteAwardPresenter {
        return InputInviteAwardPresenter(this)
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("邀请奖励")
        mToolbarHelper.showNavRightText(R.string.activity_input_invite_award_confirm)

        // Chips layout lets short award strings wrap across rows; the decoration adds 7dp and 9dp
        // spacing, converted to pixels.
        findViewById<IvyRecyclerView>(R.id.rv).layoutManager = ChipsLayoutManager.newBuilder(currentActivity)
                .build()
        findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(SpacingItemDecoration(
                AppInfoUtils.dp2px(this, 7f),
                AppInfoUtils.dp2px(this, 9f)
        ))
        findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter

        // Starts the load; the results arrive later through updateRecommendUI.
        presenter.getRecommendAward()
    }

    override fun findViews() {
        // empty
    }

    override fun setListeners() {
        findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(madapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Reads by position from this activity's adapter, not the adapter passed in; a tap
                // submits the chip text at once, as if it were typed and confirmed.
                val bean = adapter.data[position]
                presenter.clickRecommendAward(bean)
            }
        })
    }

    override fun onNavRightClick(view: View?) {
        super.onNavRightClick(view)
        // Typed text is trimmed first, so input of only spaces counts as empty and the presenter
        // rejects it.
        presenter.confirmInput(findViewById<EditText>(R.id.etContent).text.toString().trim())
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_input_invite_award
    }
}
