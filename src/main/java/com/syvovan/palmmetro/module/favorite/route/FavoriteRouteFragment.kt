/*
 * Shows the current city's favourite routes in a list, with an empty view and hint text when there
 * are none. On every resume it asks the presenter to reload. The presenter calls
 * updateFavoriteRoute back, which switches between the list and the empty view and replaces the
 * adapter's data. Tapping a row broadcasts its start and end stations to MetroPresenter, and
 * tapping the row's btnFocus deletes that favourite, which triggers a reload. The empty view's
 * button opens a tips dialog through the presenter.
 */
package com.syvovan.palmmetro.module.favorite.route

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.main.metro.MetroPresenter
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import kotlinx.android.synthetic.main.fragment_favorite_station.*

class FavoriteRouteFragment : BaseFragmentTemp<FavoriteRoutePresenter>(), FavoriteRouteView {

    companion object {
        fun newInstance(): FavoriteRouteFragment {
            val fragment = FavoriteRouteFragment()
            return fragment
        }
    }

    // Created lazily, so currentActivity is read on first use rather than at construction.
    private val adapter: FavoriteRouteAdapter by lazy {
        FavoriteRouteAdapter(currentActivity as Context)
    }

    override fun updateFavoriteRoute(list: MutableList<FavoriteRouteBean>) {
        // Exactly one of the list and the empty view is visible. INVISIBLE keeps the hidden view's
        // layout space.
        if (list.isEmpty()) {
            rv.visibility = View.INVISIBLE
            emptyView.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            emptyView.visibility = View.INVISIBLE
        }

        // resetData replaces the whole list, so a reload after a delete drops the removed row.
        adapter.resetData(list)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_favorite_station
    }

    override fun createPresenter(): FavoriteRoutePresenter {
        return FavoriteRoutePresenter(this)
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(currentActivity)
        rv.addItemDecoration(
                LineDivide(
                        resources.getDimensionPixelSize(R.dimen.default_divide_height),
                        ContextCompat.getColor(currentActivity, R.color.color_e9ebed),
                        false,
                        false,
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        false))
        rv.adapter = adapter
        // These texts belong to the empty view shown when the list is empty.
        tv_tip.text = "暂无收藏线路"
        btn_action.text = "告诉我怎么收藏"
    }

    override fun findViews() {

    }

    override fun setListeners() {
        rv.layoutManager = LinearLayoutManager(currentActivity)
        rv.addItemDecoration(
                LineDivide(
                        resources.getDimensionPixelSize(R.dimen.default_divide_height),
                        ContextCompat.getColor(currentActivity, R.color.color_e9ebed),
                        false,
                        false,
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        false))
        rv.adapter = adapter

        // Opens the dialog that explains how to add a favourite route.
        btn_action.setOnClickListener {
            presenter.addLineFav()
        }

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(quickAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                StatisticsManager.eventClickCollectionLine()
                // position indexes the adapter's current data, which matches the last list passed
                // to updateFavoriteRoute.
                val bean = adapter.data[position] as FavoriteRouteBean
                MetroPresenter.sendSetBeginStationBoardCast(currentActivity, bean.sstat)
                // Without an address only the end station is sent. With one, the saved address and
                // coordinates travel along in a RoutePlanningPathNavigation.
                if (TextUtils.isEmpty(bean.metroFavorite.address)) {
                    MetroPresenter.sendSetEndStationBoardCast(currentActivity, bean.estat)
                } else {
                    val pathNavigation = RoutePlanningPathNavigation().apply {
                        address = bean.metroFavorite.address
                        latitude = bean.metroFavorite.latitude
                        longitude = bean.metroFavorite.longitude
                    }
                    MetroPresenter.sendSetEndStationBoardCast(currentActivity, bean.estat, pathNavigation)
                }
            }

            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*>, view: View, position: Int) {
                super.onItemChildClick(quickAdapter, view, position)
                when (view.id) {
                    // The presenter deletes the favourite and then reloads, which refreshes this
                    // list.
                    R.id.btnFocus -> presenter.delteFavoriteRoute(adapter.data[position])
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up favourites added or removed on other screens.
        presenter.getFavoriteRoute()
    }
}
