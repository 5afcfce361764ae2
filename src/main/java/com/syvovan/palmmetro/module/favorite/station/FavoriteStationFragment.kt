/*
 * Lists the current city's favourite stations, which FavoriteStationPresenter pushes in through
 * updateSations; an empty list shows the empty-state view instead. The fragment asks the presenter
 * for a location once in setListeners and for the favourites again on every resume. Tapping a
 * station row opens its station page, and the row's focus button asks the presenter to delete that
 * favourite. The empty-state button calls addSationFav.
 */
package com.syvovan.palmmetro.module.favorite.station

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.station.StationActivity
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

/**
 * The favourite stations of the current city, nearest first once a location fix is known.
 */
class FavoriteStationFragment : BaseFragmentTemp<FavoriteStationPresenter>(), FavoriteStationView {

    companion object {
        fun newInstance(): FavoriteStationFragment = FavoriteStationFragment()
    }

    /**
     * Lazy, so currentActivity is read only when the list is first set up or filled.
     */
    private val adapter: FavoriteStationAdapter by lazy {
        FavoriteStationAdapter(currentActivity as Context)
    }

    /**
     * The list arrives with header and station rows already mixed. An empty list hides the
     * recycler with INVISIBLE, which keeps its layout space, and shows the empty view.
     */
    override fun updateSations(list: List<MetroStatDistanceBean>) {
        val rv = requireView().findViewById<IvyRecyclerView>(R.id.rv)
        val emptyView = requireView().findViewById<View>(R.id.emptyView)
        if (list.isEmpty()) {
            rv.visibility = View.INVISIBLE
            emptyView.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            emptyView.visibility = View.INVISIBLE
        }
        // The adapter is refilled even with an empty list, so no old rows remain behind the empty
        // view.
        adapter.resetData(list)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_favorite_station

    override fun createPresenter(): FavoriteStationPresenter = FavoriteStationPresenter(this)

    override fun findViews() {
    }

    override fun setupViews() {
        val rv = requireView().findViewById<IvyRecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(currentActivity)
        rv.addItemDecoration(
                LineDivide(
                        resources.getDimensionPixelSize(R.dimen.default_divide_height),
                        ContextCompat.getColor(currentActivity, R.color.color_e9ebed),
                        false, false,
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        resources.getDimensionPixelSize(R.dimen.space_14),
                        false))
        rv.adapter = adapter
        // The empty-state layout gets this tab's own texts here.
        requireView().findViewById<TextView>(R.id.tv_tip).text = "暂无收藏站点"
        requireView().findViewById<Button>(R.id.btn_action).text = "告诉我怎么收藏"
    }

    override fun setListeners() {
        requireView().findViewById<Button>(R.id.btn_action).setOnClickListener {
            // The empty-state button leads to addSationFav; its label promises to show how to add
            // a favourite.
            presenter.addSationFav()
        }
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(quickAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                val bean = adapter.data[position]
                // Header rows are not stations.
                if (bean.type == MetroStatDistanceBean.TYPE_ITEM) {
                    StationActivity.startActivity(currentActivity as Activity, bean.statid)
                }
            }

            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*>, view: View, position: Int) {
                super.onItemChildClick(quickAdapter, view, position)
                when (view.id) {
                    // Only station rows register btnFocus as a child click in
                    // FavoriteStationAdapter.convert, because header rows return before that call,
                    // so a header never reaches this branch.
                    R.id.btnFocus -> presenter.delteFavoriteSation(adapter.data[position])
                }
            }
        })
        // One location request; its result reloads the list with the distances.
        presenter.getLocation()
    }

    // Reloading on each resume picks up stations added or removed on other screens.
    override fun onResume() {
        super.onResume()
        presenter.getFavoriteStation()
    }
}
