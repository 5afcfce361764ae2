/*
 * Builds the popup marker shown for a tapped metro station, which lets the user set it as route
 * start or end, open nearby stations, or open the station page. show clears other markers, fills
 * the shared view holder, and wires each button to remove the marker before calling the presenter.
 * show also asks the presenter for station marker info. updateStationMarkerLineInfo and
 * updateStationMarkerDistanceInfo write into that same holder, so they change whichever popup show
 * built last.
 */
package com.syvovan.palmmetro.module.main.marker

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.module.main.metro.MetroFragment
import com.syvovan.palmmetro.module.station.StationActivity
import com.syvovan.palmmetro.widget.MaxWidthHorizontalScrollView
import com.syvovan.palmmetro.widget.metro.Marker
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.ex.getScreenWidth

class SettingBeginOrEndViewMarker(
    val fragment: MetroFragment,
    val metroView: MetroView
) {

    /**
     * Created on the first show and shared by all later calls, so the listeners and texts set
     * there replace those of the previous station.
     */
    private val viewHolder: SettingBeginOrEndViewHolder by lazy {
        SettingBeginOrEndViewHolder(fragment.currentActivity)
    }

    fun show(point: Point) {

        metroView.clearMarker()

        // Visibility of the nearby-stations entry and its divider follows CityManager and is
        // checked again on every show.
        showOrHideStationBesideBySettingBeginOrEndMarker(CityManager.judgeIsShowStationBesides())

        val nearestMarker = Marker(point, viewHolder.view)

        // Each action removes this marker first, so the popup is gone before the presenter acts on
        // the station.
        viewHolder.tvSettingBegin.setOnClickListener {
            metroView.removeMarker(nearestMarker)
            StatisticsManager.eventMetroIndexMarkerSetBeginStation(point.station.statname)
            fragment.presenter.setStartStation(point.station)
        }
        // Limits the scroll view to half the screen width, for example 540 px on a 1080 px screen,
        // so a long row of line chips cannot widen the popup past that.
        viewHolder.scrollView.setMaxWidth(
            getScreenWidth(fragment.currentActivity) / 2
        )
        viewHolder.tvSettingEnd.setOnClickListener {
            metroView.removeMarker(nearestMarker)
            StatisticsManager.eventMetroIndexMarkerSetEndStation(point.station.statname)
            fragment.presenter.setEndStation(point.station)
        }

        viewHolder.tvStationBesides.setOnClickListener {
            metroView.removeMarker(nearestMarker)
            fragment.presenter.openStationBesides(point.station)
        }

        viewHolder.tvStationName.text = point.station.statname

        fragment.presenter.getStationMarkerInfo(point.station)

        // A tap on the popup outside its buttons opens the station page for the station's statid.
        viewHolder.view.setOnClickListener {
            StatisticsManager.eventClickMetroStationMarkerEnterInfo()
            StationActivity.startActivity(fragment.currentActivity, point.station.statid)
        }


        metroView.addMarker(nearestMarker)
        metroView.moveToCenter(point)

    }

    private fun showOrHideStationBesideBySettingBeginOrEndMarker(isShow: Boolean) {
        val visibility = if(isShow) View.VISIBLE else View.GONE
        viewHolder.tvStationBesides.visibility = visibility
        viewHolder.viewLineStationBesides.visibility = visibility
    }

    fun updateStationMarkerLineInfo(lines: List<MetroLine>) {
        val padding = AppInfoUtils.dp2px(fragment.currentActivity, 6f) // 左右边距
        val radius = AppInfoUtils.dp2px(fragment.currentActivity, 2f) // 圆角
        val marginStart = AppInfoUtils.dp2px(fragment.currentActivity, 5f) // 间距
        // Cleared first so repeated calls replace the chips instead of adding to them; an empty
        // list leaves the row blank.
        viewHolder.llLine.removeAllViews()
        for (metroLine in lines) {
            val textView = TextView(fragment.currentActivity)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = marginStart
            textView.layoutParams = layoutParams
            textView.textSize = 11f
            textView.setTextColor(Color.WHITE)
            // The 2 dp corner radius is also used as the vertical padding, with 6 dp on the left
            // and right.
            textView.setPadding(padding, radius, padding, radius)
            val gradientDrawable = GradientDrawable()
            // Color.parseColor throws IllegalArgumentException if a line's color string is not in
            // a format it accepts.
            gradientDrawable.setColor(Color.parseColor(metroLine.color))
            gradientDrawable.cornerRadius = radius.toFloat()
            textView.background = gradientDrawable
            textView.text = metroLine.linename
            viewHolder.llLine.addView(textView)
        }
    }

    fun updateStationMarkerDistanceInfo(info: String) {
        viewHolder.tvWalkTips.text = info
        // After the tip text changes, MetroView is asked to reset the marker location.
        metroView.resetMarkerLocation()
    }

    /**
     * Inflates the station popup once and looks up its child views a single time, so the marker
     * can reuse them without calling findViewById again.
     */
    class SettingBeginOrEndViewHolder(activity: Activity) {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.view_main_click_station,
            activity.window.decorView as ViewGroup,
            false
        )
        val tvSettingBegin = view.findViewById<TextView>(R.id.tvSettingBegin)
        val tvSettingEnd = view.findViewById<TextView>(R.id.tvSettingEnd)
        val tvStationBesides = view.findViewById<TextView>(R.id.tvStationBesides)
        val tvStationName = view.findViewById<TextView>(R.id.tvStationName)
        val scrollView = view.findViewById<MaxWidthHorizontalScrollView>(R.id.scrollView)
        val llLine = view.findViewById<LinearLayout>(R.id.llLine)
        val viewLineStationBesides = view.findViewById<View>(R.id.viewLineStationBesides)
        val tvWalkTips = view.findViewById<TextView>(R.id.tvWalkTips)
    }
}
