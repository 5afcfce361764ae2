package com.syvovan.palmmetro.module.main.marker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.RoutePlanningOverTimeWarn
import com.syvovan.palmmetro.widget.metro.Marker
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point

/**
 * Marks on the map the station of a planned route where the last train may already be gone,
 * with that train's time.
 */
class OverTimeWarnViewMarker(
    val activity: Activity,
    val metroView: MetroView
) {

    // Inflated once and reused, like the other map markers.
    private val warnView: View by lazy {
        LayoutInflater.from(activity).inflate(
            R.layout.view_main_over_time_warn,
            activity.window.decorView as ViewGroup,
            false
        )
    }

    private var marker: Marker? = null

    fun show(bean: RoutePlanningOverTimeWarn) {
        val station = bean.stat ?: return
        removeMarker()
        warnView.findViewById<TextView>(R.id.tvContent).text =
            "${station.statname} 末班车${bean.lasttime ?: ""}"
        val marker = Marker(Point.toPoint(station), warnView)
        this.marker = marker
        metroView.addMarker(marker)
    }

    fun removeMarker() {
        marker?.let { metroView.removeMarker(it) }
        marker = null
    }
}
