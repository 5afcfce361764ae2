/*
 * Shows a station's facilities as a vertical list of rows, each with an icon, a name and content.
 * newInstance stores a MetroEquinfoBean in the arguments, and the presenter reads it back. The
 * presenter turns each non-empty facility list into one row and returns the rows through
 * updateMetroEquinfo. That method fills the adapter and toggles the empty-state tip.
 */
package com.syvovan.palmmetro.module.station.stationequ

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBean
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem
import com.syvovan.umlibrary.statistics.StatisticsManager
import kotlinx.android.synthetic.main.fragment_station_metrotime.*

class StationEquFragment : BaseFragmentTemp<StationEquPresenter>(), StationEquView {

    // Built lazily with whatever getCurrentActivity returns on first access.
    private val adapter by lazy { StationEquAdapter(getCurrentActivity()) }

    override fun updateMetroEquinfo(list: MutableList<MetroEquinfoBeanItem>) {
        adapter.resetData(list)
        tvEmptyTips.text = "暂未收录该信息，具体信息请咨询车站工作人员"
        // The tip is shown only when no facility category had entries; otherwise INVISIBLE keeps
        // its space in the layout.
        if (list.isEmpty()){
            tvEmptyTips.visibility = View.VISIBLE
        }else{
            tvEmptyTips.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_station_metrotime
    }

    override fun findViews() {
    }

    override fun setupViews() {
        rv.layoutManager = LinearLayoutManager(getCurrentActivity())
        rv.adapter = adapter
    }

    override fun setListeners() {
        StatisticsManager.eventStationInfoClickConvenientFacility()
        presenter.getStationEqu()
    }

    companion object {
        /**
         * Key under which newInstance stores the bean and the presenter reads it.
         */
        const val STATIONEQUNFO = "STATIONEQUNFO"
        fun newInstance(bean: MetroEquinfoBean): StationEquFragment {
            var fragment = StationEquFragment()
            val bundle = Bundle()
            bundle.putParcelable(STATIONEQUNFO, bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): StationEquPresenter {
        return StationEquPresenter(this)
    }
}
