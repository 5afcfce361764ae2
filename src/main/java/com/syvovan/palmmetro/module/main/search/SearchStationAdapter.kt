/*
 * Binds rows of the station search list, picking one of five layouts from each SearchStationBean's
 * type. The companion builds beans for empty results, the clear-history row and section titles, so
 * callers don't assemble those rows by hand. For station rows, convert toggles the facility icons
 * and rebuilds the line logo strip through addLineView. For title rows it can show the distance
 * from the station to a nearest address, with the place name coloured.
 */
package com.syvovan.palmmetro.module.main.search

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.util.MapUtils
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class SearchStationAdapter(context: Context) : SuperAdapter<SearchStationBean>(context) {

    /**
     * Each type constant is registered with its own layout, and getDefItemViewType returns
     * bean.type, so every row finds its matching layout.
     */
    init {
        addItemType(SearchStationBean.TYPE_STATION, R.layout.adapter_search_station)
        addItemType(SearchStationBean.TYPE_CLEAR_HISTORY, R.layout.adapter_search_station_clear)
        addItemType(SearchStationBean.TYPE_EMPTY, R.layout.adapter_search_station_empty)
        addItemType(SearchStationBean.TYPE_STATION_TITLE, R.layout.adapter_search_station_title)
        addItemType(SearchStationBean.TYPE_NEAREST_ADDRESS, R.layout.adapter_search_station_near_address)
    }

    companion object {
        /**
         * Flag value meaning a station has a given facility; any other value hides that facility's
         * icon.
         */
        const val METRO_HAS_DEVICE = 1
        fun getEmptySearchStationBean(emptyTip: String = ""): SearchStationBean {
            // A non-empty tip from the caller wins. Otherwise the default tip depends on
            // CityManager.judgeIsChina, and only the China tip also mentions finding the nearest
            // station by searching a place.
            if (!TextUtils.isEmpty(emptyTip)) {
                return SearchStationBean(
                    type = SearchStationBean.TYPE_EMPTY,
                    station = null,
                    text = emptyTip
                )
            }
            return if (CityManager.judgeIsChina()) {
                SearchStationBean(
                    type = SearchStationBean.TYPE_EMPTY,
                    station = null,
                    text = "支持搜索当前城市地铁站点及通过搜索地点查找最近的站点"
                )
            } else {
                SearchStationBean(
                    type = SearchStationBean.TYPE_EMPTY,
                    station = null,
                    text = "支持搜索当前城市地铁站点"
                )
            }
        }

        fun getClearHistorySearchStationBean(): SearchStationBean {
            return SearchStationBean(type = SearchStationBean.TYPE_CLEAR_HISTORY, station = null, text = "")
        }
        /**
         * Every parameter is optional. An empty name makes the row show 站点, and the distance
         * appears only when both station and nearestAddress are given.
         */
        fun getStationTitleSearchStationBean(
            name : String = "",
            nearestAddress: NearestAddress? = null,
            station: MetroStat? =null ): SearchStationBean {
            return SearchStationBean(type = SearchStationBean.TYPE_STATION_TITLE, station = station, text = name,
                nearestAddress = nearestAddress)
        }
    }

    /**
     * Created on first use because it needs mContext's resources. The same square params object is
     * set on every line logo view.
     */
    private val lineViewLp: LinearLayout.LayoutParams by lazy {
        val width = mContext.resources.getDimensionPixelSize(R.dimen.length_17)
        LinearLayout.LayoutParams(width, width).apply {
            this.width = width
            this.height = width
            this.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        }
    }

    /**
     * TYPE_CLEAR_HISTORY has no branch, so that row shows its layout unchanged.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: SearchStationBean) {
        when (bean.type) {
            SearchStationBean.TYPE_STATION -> {
                // A station row without a station is left unbound.
                val station = bean.station ?: return
                helper.setText(R.id.tvStationName, station.statname)

                //卫生间
                val ivWc = helper.getView<ImageView>(R.id.ivWc)
                ivWc.visibility = if (station.iswc == METRO_HAS_DEVICE) View.VISIBLE else View.GONE
                //无障碍
                val ivBarrier = helper.getView<ImageView>(R.id.ivBarrierFree)
                ivBarrier.visibility =
                    if (station.isbarrierfree == METRO_HAS_DEVICE) View.VISIBLE else View.GONE
                //充值机
                val ivRecharge = helper.getView<ImageView>(R.id.ivRecharge)
                ivRecharge.visibility =
                    if (station.isrecharge == METRO_HAS_DEVICE) View.VISIBLE else View.GONE
                //ATM
                val ivAtm = helper.getView<ImageView>(R.id.ivAtm)
                ivAtm.visibility = if (station.isatm == METRO_HAS_DEVICE) View.VISIBLE else View.GONE
                //线路
                val llLine = helper.getView<LinearLayout>(R.id.llLine)
                // Line logos are rebuilt on every bind because rows are recycled.
                addLineView(llLine, station.linelogosList)
                helper.setVisible(R.id.tvNearestStationTips, bean.isNearStation)
            }
            SearchStationBean.TYPE_EMPTY -> {
                helper.setText(R.id.tvEmptyTips, bean.text)
            }
            SearchStationBean.TYPE_STATION_TITLE -> {
                if (bean.text.isNotEmpty()) {
                    helper.setText(R.id.tvItemStationName, bean.text)
                } else {
                    helper.setText(R.id.tvItemStationName, "站点")
                }
                // Hidden first, so a recycled row never keeps an old distance when this bean lacks
                // a station or an address.
                helper.setVisible(R.id.tvDistance, false)
                bean.station?.run {
                    val station = this
                    bean.nearestAddress?.run {
                        // Straight-line distance between the station and the address, treated as
                        // metres and truncated to a whole number by toInt.
                        val distance = MapUtils.calculateLineDistance(
                            longitude1 = station.longitude,
                            latitude1 = station.latitude,
                            longitude2 = this.longitude,
                            latitude2 = this.latitude
                        ).toInt()
                        // Below 1000 the value stays in metres. Otherwise integer division gives
                        // whole kilometres: 2750 becomes 2公里, not 2.75.
                        val sb = if (distance < 1000) {
                            SpannableStringBuilder("离 $name ${distance}米")
                        }else{
                            SpannableStringBuilder("离 $name ${distance/1000}公里")
                        }
                        // Finds where the address name starts so only the name gets the colour
                        // span. Because the name follows the 离 prefix and a space, it starts at
                        // index 2.
                        val index = sb.indexOf(name)
                        sb.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(
                                mContext, R.color.text_color_464646
                            )), index, index + name.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        helper.getView<TextView>(R.id.tvDistance).text = sb
                        helper.setVisible(R.id.tvDistance, true)
                    }
                }
            }
            // Without a nearestAddress, the row keeps whatever text the layout or an earlier
            // binding left in it.
            SearchStationBean.TYPE_NEAREST_ADDRESS ->{
                bean.nearestAddress?.run {
                    helper.setText(R.id.tvItemStationName,name)
                    // An empty bean.text shows only the district. Otherwise the text and district
                    // are joined by a middle dot, so text A and district B show as A·B.
                    if (TextUtils.isEmpty(bean.text)){
                        helper.setText(R.id.tvDescriptionTips,district)
                    }else{
                        helper.setText(R.id.tvDescriptionTips,bean.text+"·"+district)
                    }
                }
            }
        }

    }

    private fun addLineView(llLine: LinearLayout, lineLogosList: List<String>) {
        val radius = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
        // Clearing first stops a recycled row from piling up logos from earlier binds.
        llLine.removeAllViews()
        lineLogosList.forEach { url ->
            ImageView(mContext).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = lineViewLp
                llLine.addView(this)
                // Each logo URL is loaded into its own view with corners rounded to the space_2
                // dimension.
                ImageUtils.getInstance().with(mContext).displayRound(url, radius)
                    .into(this)
            }
        }
    }

    override fun getDefItemViewType(bean: SearchStationBean): Int = bean.type

}
