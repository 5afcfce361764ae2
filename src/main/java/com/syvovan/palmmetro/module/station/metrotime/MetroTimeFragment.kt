/*
 * Shows a station's first and last train times as a divided vertical list. newInstance stores the
 * time list in the fragment arguments under STATIONLINEINFO. When setListeners runs,
 * MetroTimePresenter reads that list back, appends one blank MetroTraintimeBean and hands the
 * result to updateMetroTimes, which resets the adapter's data.
 */
package com.syvovan.palmmetro.module.station.metrotime

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import kotlinx.android.synthetic.main.fragment_station_metrotime.*

class MetroTimeFragment : BaseFragmentTemp<MetroTimePresenter>(), MetroTimeView {
    // Receives the presenter's copy of the list, including its trailing blank entry, and passes
    // the whole list to the adapter.
    override fun updateMetroTimes(list: MutableList<MetroTraintimeBean>) {
        adapter.resetData(list)
    }

    // Built on first access, which happens in setupViews or the first update, with the current
    // activity as its context.
    private val adapter by lazy { MetroTimeAdapter(getCurrentActivity() as Context) }

    override fun createPresenter(): MetroTimePresenter {
        return MetroTimePresenter(this)
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(getCurrentActivity())
        // The space_14 pixel size is passed to LineDivide twice, alongside the divider height and
        // colour.
        val space = resources.getDimensionPixelSize(R.dimen.space_14)
        rv.addItemDecoration(
            LineDivide(
                resources.getDimensionPixelSize(R.dimen.default_divide_height),
                ContextCompat.getColor(getCurrentActivity(), R.color.color_e9ebed),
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

    override fun setListeners() {
        // Both the data load and the statistics event fire each time setListeners runs.
        presenter.getStationTimes()
        StatisticsManager.eventStationInfoClickFirstAndLastMetro()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_station_metrotime

    companion object {

        const val STATIONLINEINFO = "STATIONLINEINFO"
        
        fun newInstance(statInfo: ArrayList<MetroTraintimeBean>): MetroTimeFragment {
            val metroTimeFragment = MetroTimeFragment()
            // The list is stored as parcelables under STATIONLINEINFO, the same key the presenter
            // reads it back with.
            val bundle = Bundle().apply { putParcelableArrayList(STATIONLINEINFO, statInfo) }
            metroTimeFragment.arguments = bundle

            return metroTimeFragment
        }
    }
}
