/*
 * Shows a screen with a collapsing header that holds a task list above a pager of conversion
 * pages, with two tab strips bound to that pager. setupView styles the toolbar, sets up the list
 * with the shared view pool and asks the presenter for data. The presenter answers through
 * updateTask, which fills the list and only then attaches the pager and binds both tab strips. An
 * app bar offset listener turns the scroll into a 0..1 fraction that fades in the toolbar and
 * shows the copy tab strip.
 */
package com.syvovan.palmmetro.module.person.integral

import android.content.Context
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.intent.SmartIntent
import kotlinx.android.synthetic.main.activity_integral.*

class IntegralActivity : BaseActivityTemp<IntegralPresenter>(), IntegralView {

    // One pool shared by the task list and every page's list, so rows using the same layout can be
    // reused between them.
    private val pool by lazy { RecyclerView.RecycledViewPool() }

    private val mIntegralTaskAdapter by lazy {
        IntegralAdapter(this@IntegralActivity)
    }

    private val vpAdapter by lazy {
        IntegralVpAdapter(pool, supportFragmentManager)
    }


    override fun findViews() {}

    override fun getLayoutResId(): Int {
        return R.layout.activity_integral
    }

    override fun createPresenter(): IntegralPresenter {
        return IntegralPresenter(this)
    }

    override fun updateTask(list: MutableList<String>) {
        mIntegralTaskAdapter.resetData(list)
        // The pager adapter is set here, after data arrives, and before the tab strips, which read
        // its page count.
        vp.adapter = vpAdapter
        tabStrip.setViewPager(vp, vpAdapter.count)
        tabStripCopy.setViewPager(vp, vpAdapter.count)
    }

    override fun isFullScreenAndHasStatusBar(): Boolean {
        return true
    }

    override fun setupView() {
        mToolbarHelper.holder.toolbar.setPadding(0, AppInfoUtils.getStatusBarHeight(this), 0, 0)
        // Starts fully transparent, with the copy tab strip hidden.
        setToolbarStatus(0F)
        mToolbarHelper.showNavCenter("积分商城")
        rvIntegralTask.layoutManager = LinearLayoutManager(this)
        rvIntegralTask.adapter = mIntegralTaskAdapter
        rvIntegralTask.setRecycledViewPool(pool)
        presenter.getData()
    }

    override fun setListeners() {
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is zero or negative while collapsing, hence abs; e.g. app bar
                // 600, tab strip 100, toolbar 150 gives a range of 350, so an offset of -175
                // yields 0.5.
                setToolbarStatus(Math.abs(verticalOffset * 1F) / (appBarLayout.height - tabStrip.height - mToolbarHelper.holder.toolbar.height))
            }
        })
    }

    // Fades the toolbar in as the header collapses; the pinned tab strip shows once fully collapsed
    private fun setToolbarStatus(value: Float) {
        // Clamps overshoot to 1; the caller already keeps values non-negative.
        val value = if (value > 1) 1F else value
        // For value 0.5 the background becomes white with alpha 127.
        mToolbarHelper.setToolbarBackground(Color.argb((255 * value).toInt(), 255, 255, 255))
        mToolbarHelper.holder.tvNavCenter.alpha = value
        tabStripCopy.visibility = if (value >= 1) View.VISIBLE else View.INVISIBLE
    }


    companion object {
        /**
         * Launch entry point, so callers need not build the intent themselves.
         */
        fun startActivity(context: Context) {
            SmartIntent(context).setClass(IntegralActivity::class.java).go()
        }
    }
}
