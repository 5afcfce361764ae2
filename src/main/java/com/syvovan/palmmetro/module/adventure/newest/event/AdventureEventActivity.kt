/*
 * Lists official adventure events in a RecyclerView, with refresh and further loads driven by
 * AutoListHelper. AutoListHelper asks AdventureEventPresenter for data through onLoadData. Rows
 * are drawn by AdventureEventAdapter, which mixes event, top event and ad rows. Tapping any row
 * that is not an ad hands its AdventureOfficialEvent to the presenter's goToAdventureEventInfo.
 * The adapter's destroy hook runs after the activity's own teardown.
 */
package com.syvovan.palmmetro.module.adventure.newest.event

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.seldarel.commonlib.mvp.loadingView.AutoListHelper
import com.seldarel.commonlib.mvp.loadingView.AutoListHelperListener
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_adventure_event.*

class AdventureEventActivity : BaseActivityTemp<AdventureEventPresenter>(), AdventureEventView
{
    companion object
    {
        fun startActivity(context: Context)
        {
            SmartIntent(context).setClass(AdventureEventActivity::class.java).go()
        }
    }

    override fun getLayoutResId() = R.layout.activity_adventure_event
    override fun findViews()
    {

    }

    override fun createPresenter(): AdventureEventPresenter
    {
        return AdventureEventPresenter(this)
    }

    // Created lazily on first use, when setupView assigns it to rv; the click listener and
    // onDestroy use this same instance.
    private val adapter: AdventureEventAdapter by lazy { AdventureEventAdapter(this) }

    override fun setupView()
    {
        // Sets the centered toolbar title.
        mToolbarHelper.showNavCenter("一起来奇遇")
        //设置adapter
        rv.layoutManager = LinearLayoutManager(this)
        // Draws a 1dp divider in color_eeeeee between rows; every dp value is converted to pixels
        // for the current screen density.
        rv.addItemDecoration(LineDivide(AppInfoUtils.dp2px(this, 1f),
                ContextCompat.getColor(this, R.color.color_eeeeee),
                false, false,
                AppInfoUtils.dp2px(this, 120f),
                AppInfoUtils.dp2px(this, 14f),
                false))
        rv.adapter = adapter

        AutoListHelper<AdventureOfficialEvent>(this)
                .setRefresh(refresh)
                .setRecyclerView(rv, adapter, object : AutoListHelperListener()
                {
                    override fun onLoadData(isRefresh: Boolean)
                    {
                        // isRefresh is passed through unchanged, so the presenter decides whether
                        // to reload or load more.
                        presenter.getAdventureActivity(isRefresh)
                    }
                }).init()

        // A dedicated pool keeps at most one recycled ad row view, so extra ad views are dropped
        // rather than kept for reuse; other view types keep the pool's default limit.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(AdventureEventAdapter.TYPE_AD, 1)
        rv.setRecycledViewPool(pool)
    }

    override fun setListeners()
    {
        rv.addOnItemTouchListener(object : OnItemClickListener()
        {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int)
            {
                // position indexes adapter.data directly, and ad rows are ignored, so a tap on an
                // ad does nothing.
                val viewType = this@AdventureEventActivity.adapter.data[position].viewType
                if (viewType != (AdventureEventAdapter.TYPE_AD))
                {
                    presenter.goToAdventureEventInfo(this@AdventureEventActivity.adapter.data[position] as AdventureOfficialEvent)
                }
            }
        })
    }

    override fun onDestroy()
    {
        super.onDestroy()
        adapter.destroy()
    }
}
