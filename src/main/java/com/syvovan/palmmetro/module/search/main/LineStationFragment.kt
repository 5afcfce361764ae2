/*
 * Lists metro stations, either for one line passed in the arguments or without a line. The
 * presenter loads the stations and the line colour and hands them back through updateStations and
 * updateSwitchColor. Whether the LINE key is present decides if the direction header, the split
 * view and the endpoint labels are shown, and whether the divider is drawn. In select mode a
 * tapped station is returned to the calling activity as a result; otherwise its station page
 * opens.
 */
package com.syvovan.palmmetro.module.search.main

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.station.StationActivity
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

class LineStationFragment : BaseFragmentTemp<LineStationPresenter>(), LineStationView {


    companion object {
        const val LINE = "LINE"


        /**
         * Delegates with a null line, so no LINE key is written and the fragment runs in the mode
         * without a line.
         */
        fun newInstance(selectmode: Boolean): LineStationFragment {
            return newInstance(null, selectmode)
        }

        fun newInstance(line: MetroLine?, selectmode: Boolean): LineStationFragment {
            var f = LineStationFragment()
            val bundle = Bundle()
            // The key is written only for a non-null line. The rest of the fragment tests
            // bundle.containsKey(LINE), not the stored value, so leaving the key out is what marks
            // the mode without a line.
            line?.run {
                bundle.putParcelable(LINE, line)
            }
            // Read on item click to choose between returning a result and opening the station
            // page.
            bundle.putBoolean("ISSELECTMODE", selectmode)
            f.arguments = bundle
            f.setIsLazyLoad(false)
            return f

        }
    }

    /**
     * Built on first access and given the same line parcelable, or null when the arguments hold
     * none.
     */
    private val adapter by lazy { LineStationFragmentAdapter(currentActivity, bundle.getParcelable(LINE)) }

    override fun getLayoutResId() = R.layout.fragment_line_station
    override fun createPresenter(): LineStationPresenter = LineStationPresenter(this)


    override fun findViews() {
        // The direction header and the split view appear only when a line was given.
        requireView().findViewById<ConstraintLayout>(R.id.cl_direction).visibility = if (bundle.containsKey(LINE)) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.view_split).visibility = if (bundle.containsKey(LINE)) View.VISIBLE else View.GONE
    }

    override fun setListeners() {
        requireView().findViewById<ImageView>(R.id.iv_aes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.updateStationOrderBy()
            }
        })
        requireView().findViewById<IvyRecyclerView>(R.id.rv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                // The tapped item must be Parcelable. It goes back under the "data" extra with
                // RESULT_OK, and then the fragment finishes.
                if (bundle.getBoolean("ISSELECTMODE")) {
                    var intent = Intent()
                    intent.putExtra("data", this@LineStationFragment.adapter.data[position] as Parcelable)
                    currentActivity.setResult(Activity.RESULT_OK, intent)
                    finish()
                } else
                //跳转站点页面
                    StationActivity.startActivity(currentActivity, (this@LineStationFragment.adapter.data[position] as MetroStat).statid)
            }
        })
        // Both requests start once the listeners are set, and their results arrive through
        // updateStations and updateSwitchColor.
        presenter.getStations()
        presenter.getLineColor()
    }

    /**
     * The adapter data is always replaced. Endpoint labels are updated only when a line was given
     * and there are at least two stations, so a list with zero or one station leaves them as they
     * were.
     */
    override fun updateStations(list: List<MetroStat>) {
        adapter.resetData(list)
        if (bundle.containsKey(LINE))
            if (list.size > 1)
                // The else belongs to this check. With stations A, B, C and an empty looptag, the
                // header reads A to C and shows the arrow. With a non-empty looptag, the header
                // shows only that tag, and the end label and arrow turn INVISIBLE but keep their
                // space.
                if (TextUtils.isEmpty(list.first().looptag)) {
                    requireView().findViewById<TextView>(R.id.tv_start).text = list.first().statname
                    requireView().findViewById<TextView>(R.id.tv_end)?.text = list.last().statname
                    requireView().findViewById<TextView>(R.id.tv_end)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_start)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_start).text = list.first().looptag
                    requireView().findViewById<TextView>(R.id.tv_end)?.visibility = View.INVISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_start)?.visibility = View.INVISIBLE
                }
    }


    override fun setupViews() {
        requireView().findViewById<IvyRecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(currentActivity)
        // The divider is drawn only in the mode without a line, with both side insets taken from
        // R.dimen.space_14.
        if (!bundle.containsKey(LINE)) {
            val space16 = resources.getDimensionPixelSize(R.dimen.space_14)
            requireView().findViewById<IvyRecyclerView>(R.id.rv).addItemDecoration(LineDivide(resources.getDimensionPixelSize(R.dimen.default_divide_height), ContextCompat.getColor(currentActivity, R.color.color_e9ebed), false, false, space16, space16, false))
        }
        requireView().findViewById<IvyRecyclerView>(R.id.rv).adapter = adapter
    }

    override fun updateSwitchColor(lineColor: Int) {
        // 切换箭头颜色
        val drawable = currentActivity.resources.getDrawable(R.drawable.metro_dest_trans).mutate()
        drawable.setColorFilter(lineColor, PorterDuff.Mode.SRC_IN)
        requireView().findViewById<ImageView>(R.id.iv_aes).setImageDrawable(drawable)
    }

}
