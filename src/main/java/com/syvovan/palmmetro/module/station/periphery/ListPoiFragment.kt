/*
 * Shows the points of interest around a station as a list on one ViewPager page of
 * StationPeripheryActivity. A StatusLayout on the RecyclerView overlays loading, error and empty
 * states. setListeners attaches click handling and calls loadData, which shows the loading state
 * and asks ListPoiPresenter for data; the presenter answers through updatePOIS or errorPOIS. Each
 * state switch notifies the scroll listener passed to newInstance, and getScrollView tells the
 * host which view currently scrolls. Row taps open POIInfoActivity, while the go button is routed
 * to the activity's StationPeripheryPresenter.
 */
package com.syvovan.palmmetro.module.station.periphery

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.app.App
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroStatInfo
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.status.StatusLayout
import kotlinx.android.synthetic.main.fragment_listpoi.*

class ListPoiFragment : BaseFragmentTemp<ListPoiPresenter>(), ListPoiView {

    private val adapter by lazy { ListPoiAdapter(getCurrentActivity() as Context) }
    private val stationPeripheryActivity by lazy { activity as StationPeripheryActivity }
    // Only newInstance sets this field, and it may be null, hence the safe call when the status
    // switches. It is held as a field rather than stored in the arguments.
    var mOnUpdateScrollObject: StationPeripheryActivity.OnUpdateScrollObjectListener? = null

    // Attached lazily, so the first call to loadData, updatePOIS or errorPOIS wraps rv, and rv
    // must already exist at that point.
    private val statInfo: StatusLayout by lazy {
        StatusLayout.attach(rv, object : StatusLayout.OnStatusListener() {
            override fun generateLoadingLayoutId() = R.layout.view_status_layout_loading_custom_nest
            override fun generateErrorLayoutId() = R.layout.view_status_layout_error_custom_nest
            override fun generateEmptyLayoutId() = R.layout.view_status_layout_empty_custom_nest
            override fun onErrorLayoutRetryClick(view: View) {
                super.onErrorLayoutRetryClick(view)
                loadData()
            }

            // Lets the host read getScrollView again after the visible view changes between
            // content, loading, error and empty.
            override fun onSwitchStatus(currentStatus: Int) {
                super.onSwitchStatus(currentStatus)
                mOnUpdateScrollObject?.onUpdate()
            }
        })
    }

    override fun errorPOIS() {
        statInfo.showErrorStatus()
    }

    override fun updatePOIS(pois: List<StationPoiItem>) {
        adapter.resetData(pois)
        statInfo.showContentLayout()

        // drawPOS is called only when the adapter's item at the pager's current position is this
        // fragment, so only the visible page's POIs are handed to the activity.
        val currentItem = stationPeripheryActivity.findViewById<ViewPager>(R.id.vp).currentItem
        if (stationPeripheryActivity.getStationAdapter()?.getItem(currentItem) == this) {
            stationPeripheryActivity.drawPOS(presenter.getPOIS(), currentItem)
        }
    }

    override fun createPresenter(): ListPoiPresenter {
        return ListPoiPresenter(this)
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(getCurrentActivity())
        val space = resources.getDimensionPixelSize(R.dimen.space_14)
        rv.addItemDecoration(
            LineDivide(
                resources.getDimensionPixelSize(R.dimen.default_divide_height),
                Color.parseColor("#edeeee"),
                false,
                false,
                space,
                space,
                false
            )
        )
        rv.adapter = adapter

    }

    override fun findViews() {
    }

    private fun loadData() {
        statInfo.showLoadingStatus()
        presenter.requestPOIS()
    }

    override fun setListeners() {
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            // The tapped row's POI and the presenter's station info are passed to POIInfoActivity,
            // with position used directly as an index into adapter.data.
            override fun SimpleOnItemClick(ad: com.chad.library.adapter.base.BaseQuickAdapter<*>?, view: View?, position: Int) {
                POIInfoActivity.startActivity(
                    getCurrentActivity() as Activity,
                    presenter.metroStatInfo,
                    adapter.data[position]
                )
            }

            override fun onItemChildClick(ad: BaseQuickAdapter<*>, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                (stationPeripheryActivity.presenter as StationPeripheryPresenter).goToAddress(adapter.data[position])
                // The statistics event records the channel name and the POI title for each go tap.
                StatisticsManager.eventClickStationPeriItemGo(App.instance.channelName,adapter.data[position].item.title)
            }
        })
        // The first load starts only after the listeners are attached.
        loadData()
    }

    fun getScrollView(): View? {
        // Returns null until the base class reports that the layout has finished, which also stops
        // the lazy StatusLayout from being created early.
        return if (isLayoutFinish()) {
            // 0 is the content status
            if (statInfo.currentStatus == 0) {
                rv
            } else {
                statInfo.currentStatusView
            }
        } else null
    }

    override fun getLayoutResId(): Int = R.layout.fragment_listpoi

    companion object {

        const val PARAM_METROSTATINFO = "PARAM_METROSTATINFO"
        const val PAPARM_POI = "PAPARM_POI"

        fun newInstance(
            metroStatInfo: MetroStatInfo,
            type: String,
            onUpdateScrollObject: StationPeripheryActivity.OnUpdateScrollObjectListener
        ): ListPoiFragment {
            return ListPoiFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAM_METROSTATINFO, metroStatInfo)
                    putString(PAPARM_POI, type)
                }
                mOnUpdateScrollObject = onUpdateScrollObject
            }
        }
    }
}
