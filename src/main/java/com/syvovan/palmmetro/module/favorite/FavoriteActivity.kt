/*
 * Builds a two-tab pager of favourite stations and favourite routes, with a tab strip bound to the
 * same ViewPager. The fragment list and the title list go into a SelectCityAdapter, and the order
 * of each list decides the tab order. The presenter is empty and only satisfies the base class.
 */
package com.syvovan.palmmetro.module.favorite

import android.app.Activity
import android.support.v4.view.ViewPager
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.favorite.route.FavoriteRouteFragment
import com.syvovan.palmmetro.module.favorite.station.FavoriteStationFragment
import com.syvovan.palmmetro.module.selectcity.SelectCityAdapter
import com.seldarel.commonlib.mvp.ViewTemplate
import com.seldarel.commonlib.tab.PagerSlidingTabStrip
import com.seldarel.commonlib.utils.intent.SmartIntent

/**
 * "我的收藏": favourite stations and favourite routes of the current city, one tab each.
 */
class FavoriteActivity : BaseActivityTemp<FavoriteActivity.FavoritePresenter>(), ViewTemplate {

    companion object {
        @JvmStatic
        fun startActivity(context: Activity) {
            SmartIntent(context).setClass(FavoriteActivity::class.java).go()
        }
    }

    /**
     * The tabs load their own data; the screen itself has nothing to fetch.
     */
    class FavoritePresenter(view: ViewTemplate) : AbstractPresenter<ViewTemplate>(view)

    override fun createPresenter(): FavoritePresenter = FavoritePresenter(this)

    override fun getLayoutResId(): Int = R.layout.activity_favorite

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("我的收藏")
        // The fragments and the titles 站点 and 线路 are matched by index, so a new tab needs an entry
        // in both lists at the same position.
        val adapter = SelectCityAdapter(
                listOf(FavoriteStationFragment.newInstance(), FavoriteRouteFragment.newInstance()),
                listOf("站点", "线路"),
                supportFragmentManager)
        val vp = findViewById<ViewPager>(R.id.vp)
        vp.adapter = adapter
        // The limit equals the page count, here 2, so every page stays attached instead of being
        // rebuilt when the user swipes away and back.
        vp.offscreenPageLimit = adapter.count
        findViewById<PagerSlidingTabStrip>(R.id.tabStrip).setViewPager(vp, adapter.count)
    }

    override fun setListeners() {
    }
}
