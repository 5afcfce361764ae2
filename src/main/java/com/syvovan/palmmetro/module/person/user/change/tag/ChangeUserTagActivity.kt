/*
 * Hosts the screen for editing the user's tags. setupView lays tags out as wrapping chips,
 * attaches the adapter, and then asks the presenter to load data, which comes back through
 * updateTagUI. Chip taps go to the adapter, which keeps the selection inside its own list. Custom
 * tags return from the presenter through addUserTag, and the finish button hands the adapter's
 * selected names to the presenter for saving.
 */
package com.syvovan.palmmetro.module.person.user.change.tag

import android.content.Context
import android.view.View

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.UserRecommendTag
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_change_user_tag.*

//修改用户标签
class ChangeUserTagActivity : BaseActivityTemp<ChangeUserTagPresenter>(), ChangeUserTagView,
    View.OnClickListener {

    // Created on first use, so the row breaker, the click handlers and the view callbacks all
    // share the one adapter that owns the list.
    val adapter by lazy { ChangeUserTagAdapter(this) }

    companion object {
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(ChangeUserTagActivity::class.java).go()
        }
    }

    override fun addUserTag(userRecommendTag: UserRecommendTag) {
        adapter.addUserTag(userRecommendTag)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvInputTag -> presenter.openInputUserTagActivity()
            R.id.ivBack -> finish()
            // Only the names in the selected section at the top of the list are sent, and the
            // presenter refuses an empty list.
            R.id.tvFinish -> presenter.changeUserTag(adapter.getUserChooseTag())
        }
    }

    override fun updateTagUI(data: MutableList<UserRecommendTag>) {
        adapter.resetData(data)
    }

    override fun createPresenter(): ChangeUserTagPresenter {
        return ChangeUserTagPresenter(this)
    }

    override fun findViews() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_user_tag
    }

    override fun setupView() {
        val layoutManager: ChipsLayoutManager = ChipsLayoutManager.newBuilder(currentActivity)
            .setScrollingEnabled(true)
            // Section titles start a new row
            .setRowBreaker(IRowBreaker {
                // it is the adapter position; every non-tag row, both the selected header and the
                // category titles, returns true and so opens a fresh row.
                !adapter.data[it].isTag
            })
            .build()
        rv.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.space_7),
                resources.getDimensionPixelOffset(R.dimen.space_9)
            )
        )
        rv.layoutManager = layoutManager
        rv.adapter = adapter
        // Loading starts only after the adapter is attached, so the presenter's reply reaches an
        // adapter already bound to the list.
        presenter.getTagData()
    }

    override fun setListeners() {
        tvInputTag.setOnClickListener(this)
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(
                mAdapter: BaseQuickAdapter<*>?,
                view: View?,
                position: Int
            ) {
                // The position is passed straight through; the adapter itself ignores taps on
                // title rows and enforces the selection limit.
                adapter.onClickItem(position)
            }
        })
        ivBack.setOnClickListener(this)
        tvFinish.setOnClickListener(this)
    }

}
