/*
 * Shows a list of strings, passed in at creation, in a recycler view with an empty tip.
 * newInstance stores the list in the arguments under STATIONWCINFO. When listeners are set up, the
 * presenter reads the list back through the view's bundle and calls updateWCInfo. That call resets
 * the adapter and shows or hides tvEmptyTips.
 */
package com.syvovan.palmmetro.module.station.stationwc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView

class StationWCFragment : BaseFragmentTemp<StationWCPresenter>(), StationWCView {
    /**
     * Built on first use; currentActivity!! throws if no activity is attached at that point.
     */
    private val adapter: StationWCAdapter by lazy {
        StationWCAdapter(currentActivity!!)
    }

    override fun updateWCInfo(list: MutableList<String>) {
        adapter.resetData(list)
        /**
         * 根据提供信息判断是否显示空白布局
         */
        if(list.isEmpty()){

            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            requireView().findViewById<TextView>(R.id.tvEmptyTips).visibility=View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tvEmptyTips).visibility=View.INVISIBLE
        }
    }

    override fun findViews() {
    }

    override fun setListeners() {
        // Loading starts here, after the adapter is attached in setupViews, and a statistics event
        // is logged.
        presenter.getWcInfo()
        StatisticsManager.eventStationInfoClickWC()
    }

    override fun setupViews() {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(currentActivity)
        requireView().findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
    }

    companion object {

        /**
         * Key shared with the presenter, which reads the list back under it.
         */
        const val STATIONWCINFO = "STATIONWCINFO"
        fun newInstance(list: ArrayList<String>): StationWCFragment {
            val fragment = StationWCFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(STATIONWCINFO, list)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        // This layout must contain the rv and tvEmptyTips views looked up above.
        return R.layout.fragment_station_metrotime
    }

    override fun createPresenter(): StationWCPresenter {
        return StationWCPresenter(this)
    }
}
