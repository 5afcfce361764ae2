/*
 * Shows a list of metro lines. setupView attaches a linear layout, a divider and the adapter.
 * setListeners logs a show event, installs the tap handler and then asks the presenter for all
 * lines and for the nearby station. The presenter delivers rows through updateLines, which
 * replaces the adapter data. Tapping a line row opens CrowdActivity for that line, aimed at a
 * station chosen from the middle of the line or at the nearby station.
 */
package com.syvovan.palmmetro.module.line

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.line.crowd.CrowdActivity
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

class LinesActivity : BaseActivityTemp<LinesPresenter>(), LinesView {

    override fun createPresenter(): LinesPresenter {
        return LinesPresenter(this)
    }

    companion object {
        fun startActivity(context: Activity) {
            SmartIntent(context).setClass(LinesActivity::class.java).go()
        }
    }

    override fun findViews() {
    }

    override fun setupView() {
        mToolbarHelper.showNavCenter("线路")

        findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(getCurrentActivity())

        val space14 = resources.getDimensionPixelSize(R.dimen.space_14)
        findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(object : LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(getCurrentActivity(), R.color.color_e9ebed), false, false, space14, space14, false) {
            // The first row gets no divider; every other row defers to LineDivide.
            override fun isNeedItemLine(position: Int): Boolean {
                return if (position == 0) {
                    false
                } else {
                    super.isNeedItemLine(position)
                }
            }
        })

        findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * The adapter is created lazily on first use in setupView. The click handler and updateLines
     * then share that same instance.
     */
    private val adapter: LinesAdapter by lazy { LinesAdapter(this) }

    override fun setListeners() {

        StatisticsManager.eventLinesActivityShow()

        findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // Only line rows react to taps; city rows are ignored.
                if (this@LinesActivity.adapter.getDefItemViewType(position) == LinesAdapter.TYPE_LINE) {
                    val bean = this@LinesActivity.adapter.data[position]
                    val stationsSize = this@LinesActivity.adapter.data[position].stations.size
                    // Picks the middle station, for example index 2 for 6 stations and index 2 for
                    // 5. The row must have at least one station.
                    var endStatId: Int = bean.stations[if (stationsSize % 2 == 0) stationsSize / 2 - 1 else stationsSize / 2].statid
                    val statInfo = presenter.nearbyStatInfo
                    // If there is no nearby station, its line ids are null, or they lack this
                    // line, the middle station is kept.
                    if (statInfo != null && statInfo.lineids != null && statInfo.lineids.contains(bean.metroline.lineid)) {
                        endStatId = statInfo.statid
                    }
                    // Passes the line id, the chosen station id and the name of the line's last
                    // station.
                    CrowdActivity.startActivity(currentActivity as Activity,bean.metroline.lineid, endStatId, bean.stations.last().statname);
                }
            }
        })

        // Both requests are made only after the tap listener is installed.
        presenter.getAllLines()
        presenter.getNearbyStation()
    }

    override fun updateLines(lines: MutableList<LineInfoBean>) {
        adapter.resetData(lines);
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_lines
    }
}
