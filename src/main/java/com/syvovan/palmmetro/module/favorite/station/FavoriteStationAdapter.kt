package com.syvovan.palmmetro.module.favorite.station

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

/**
 * Favourite stations, with section headers (type 1) between the frequent and the other stations;
 * each station row reports its cancel button as a child click.
 */
class FavoriteStationAdapter(context: Context) : SuperAdapter<MetroStatDistanceBean>(context) {

    init {
        addItemType(MetroStatDistanceBean.TYPE_ITEM, R.layout.adapter_favorite_station)
        addItemType(MetroStatDistanceBean.TYPE_GROUP, R.layout.adapter_favorite_station_title)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroStatDistanceBean) {
        if (bean.type == MetroStatDistanceBean.TYPE_GROUP) {
            helper.getView<TextView>(R.id.tvTitle).text = bean.tilte
            return
        }
        helper.getView<TextView>(R.id.tvStationName).text = bean.statname
        val tvDistance = helper.getView<TextView>(R.id.tvDistance)
        // Distance is 0 when no location fix is known; the row then shows no distance.
        if (bean.distance > 0) {
            tvDistance.visibility = View.VISIBLE
            tvDistance.text = formatDistance(bean.distance)
        } else {
            tvDistance.visibility = View.GONE
        }
        // Only station rows register btnFocus; header rows return early, so their taps never reach
        // onItemChildClick.
        helper.addOnClickListener(R.id.btnFocus)
    }

    /**
     * The bean's type picks a layout registered in init. Only TYPE_ITEM and TYPE_GROUP have one.
     */
    override fun getDefItemViewType(data: MetroStatDistanceBean): Int = data.type

    companion object {
        /**
         * Metres below 1 km ("距您356米"), otherwise kilometres with one decimal ("距您2.5公里").
         */
        fun formatDistance(distance: Double): String {
            // Metres are truncated and kilometres rounded, e.g. 356.7 gives 距您356米 and 2460 gives
            // 距您2.5公里. The decimal mark follows the default locale.
            return if (distance < 1000) {
                "距您${distance.toInt()}米"
            } else {
                "距您${String.format("%.1f", distance / 1000)}公里"
            }
        }
    }
}
