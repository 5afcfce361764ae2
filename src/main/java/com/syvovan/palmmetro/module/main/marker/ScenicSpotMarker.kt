/*
 * Places a clickable label marker over a scenic spot on the metro map, and opens the spot's web
 * page when it is tapped. show clears earlier markers and builds a point from the spot's map
 * coordinates. It keeps the marker so that removeMarker can take it off the map later.
 */
package com.syvovan.palmmetro.module.main.marker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.widget.metro.Marker
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point
import com.seldarel.web.WebActivity

class ScenicSpotMarker(val activity: Activity,private val metroView: MetroView) {

    private val scenicSpotView : View by lazy {
        LayoutInflater.from(activity).inflate(
            R.layout.view_main_scenic_spot_view,
            activity.window.decorView as ViewGroup,
            false
        )
    }
    private var marker: Marker? = null

    fun show(scenicSpot: ScenicSpot){
        metroView.clearMarker()

        // The point sits above the spot's center by its radius plus angleLength: mapy 400, radius
        // 20 and angleLength 10 give y 370, and toInt drops any fraction.
        val point = Point(
            x = scenicSpot.mapx.toInt(),
            y = (scenicSpot.mapy - scenicSpot.radius - scenicSpot.angleLength).toInt(),
            station = MetroStat()
        )

        val marker = Marker(point, scenicSpotView)
        // Stored in the field so removeMarker can find it; inside show, the local val shadows the
        // field.
        this.marker = marker

        scenicSpotView.setOnClickListener {
            WebActivity.startActivity(activity, HFiveManager.getScenicSpotUrl(scenicSpot.mid))
        }

        scenicSpotView.findViewById<TextView>(R.id.tvName).text = scenicSpot.mname

        metroView.addMarker(marker)
        metroView.moveToCenter(point)
    }

    fun removeMarker() {
        metroView.removeMarker(marker)
        marker = null
    }
}
