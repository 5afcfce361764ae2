/*
 * Shows one map marker for the station nearest a given location, with a walking-distance label and
 * tap targets. Each show call clears existing markers and rewires the reused view's listeners to
 * the fragment's presenter. It then fills in the distance, adds the marker and centers the map on
 * the station.
 */
package com.syvovan.palmmetro.module.main.marker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.main.metro.MetroFragment
import com.syvovan.palmmetro.util.MapUtils
import com.syvovan.palmmetro.widget.metro.Marker
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point
import kotlinx.android.synthetic.main.view_main_nearst_view.view.*

class NearViewMarker(
    val fragment: MetroFragment,
    val metroView: MetroView
) {

    // Inflated on first use and reused by every show call. The decor view only supplies layout
    // params, because attachToRoot is false.
    private val nearestView : View by lazy {
        LayoutInflater.from(fragment.currentActivity).inflate(
            R.layout.view_main_nearst_view,
            fragment.currentActivity.window.decorView as ViewGroup,
            false
        )
    }

    fun show(
        latitude: Double,
        longitude: Double,
        nearestPoints: Point
    ){
        metroView.clearMarker()

        val marker = Marker(nearestPoints, nearestView)

        nearestView.ivNav.setOnClickListener {
            fragment.presenter.navToMetroStation(nearestPoints.station)
        }
        nearestView.tvDistance.setOnClickListener {
            fragment.presenter.goToStationInfo(nearestPoints.station)
        }
        nearestView.tvTips.setOnClickListener {
            fragment.presenter.goToStationInfo(nearestPoints.station)
        }

        // The current position and the station coordinates are passed longitude first. toInt
        // truncates, so 523.8 is shown as 523.
        val distance = MapUtils.calculateLineDistance(
            longitude,
            latitude,
            nearestPoints.station.longitude,
            nearestPoints.station.latitude
        )
        nearestView.tvDistance.text = "步行约${distance.toInt()}米"


        metroView.addMarker(marker)
        metroView.moveToCenter(nearestPoints)
    }
}
