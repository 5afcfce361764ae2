/*
 * Shows a station's exits in a vertical list, taking them from the arguments Bundle that
 * newInstance sets up. The presenter reads that Bundle and hands the list back through
 * updateStationExits. That method fills the adapter and shows the empty-state tip when there are
 * no exits.
 */
package com.syvovan.palmmetro.module.station.staionexit

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import kotlinx.android.synthetic.main.fragment_station_metrotime.*

class StaionExitFramgent : BaseFragmentTemp<StaionExitPresenter>(), StaionExitView {

    // Created lazily on first access, so it is built with whatever getCurrentActivity returns at
    // that moment.
    private val adapter by lazy { StaionExitAdapter(getCurrentActivity()) }

    companion object {
        /**
         * Bundle key shared with the presenter, which reads the exits back under the same name.
         */
        const val STATIONEXITINFO = "STATIONEXITINFO"

        fun newInstance(statInfo: ArrayList<MetroExitsBean>): StaionExitFramgent {
            val framgent = StaionExitFramgent()
            val bundle = Bundle()
            bundle.putParcelableArrayList(STATIONEXITINFO, statInfo)
            framgent.arguments = bundle
            return framgent
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_station_metrotime
    }

    override fun updateStationExits(exits: List<MetroExitsBean>) {
        adapter.resetData(exits)
        tvEmptyTips.text = "暂未收录该信息，具体信息请咨询车站工作人员"
        if (exits.isEmpty()) {
            tvEmptyTips.visibility = android.view.View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tip's space in the layout.
            tvEmptyTips.visibility = android.view.View.INVISIBLE
        }
    }

    override fun findViews() {
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(getCurrentActivity())
        rv.adapter = adapter
    }

    override fun setListeners() {
        presenter.getStationExits()
        StatisticsManager.eventStationInfoClickEnterOrExit()
    }

    override fun createPresenter(): StaionExitPresenter {
        return StaionExitPresenter(this)
    }

}
