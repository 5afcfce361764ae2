/*
 * Binds the rows of a station search list, where the bean's type field picks both the layout and
 * the branch of convert that fills it. Station rows get a name, four facility icons and a strip of
 * line logos. Tip rows get a place name plus distance and district. Title rows show a group name
 * or a distance to a tip, and empty rows show a message. Rows are recycled, so each branch resets
 * the visibility and child views it uses.
 */
package com.syvovan.palmmetro.module.search.station

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.MapUtils
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class SearchStationAdapter(context: Context) : SuperAdapter<SearchStationBean>(context) {

    /**
     * Registers one layout per type. TYPE_GROUP and TYPE_GROUP_DISTANCE share a title layout, and
     * TYPE_CLEAR has no branch in convert, so its layout shows as inflated.
     */
    init {
        addItemType(SearchStationBean.TYPE_LOCAL_STATION, R.layout.adapter_search_station)
        addItemType(SearchStationBean.TYPE_CLEAR, R.layout.adapter_search_history_clear)
        addItemType(SearchStationBean.TYPE_GROUP, R.layout.adapter_search_station_title)
        addItemType(SearchStationBean.TYPE_GROUP_DISTANCE, R.layout.adapter_search_station_title)
        addItemType(SearchStationBean.TYPE_TIP_STATION, R.layout.adapter_search_station_near_address)
        addItemType(SearchStationBean.TYPE_EMPTY, R.layout.adapter_search_station_empty)
    }

    /**
     * Built on first use from mContext and shared by every line logo icon: a square of length_17
     * pixels with a space_5 start margin.
     */
    private val lineViewLp: LinearLayout.LayoutParams by lazy {
        val width = mContext.resources.getDimensionPixelSize(R.dimen.length_17)
        val params = LinearLayout.LayoutParams(width, width)
        params.width = width
        params.height = width
        params.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        params
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: SearchStationBean) {
        if (bean.type == SearchStationBean.TYPE_LOCAL_STATION) {
            //站点
            val stat = bean.stat ?: return
            helper.getView<TextView>(R.id.tvStationName).text = bean.stat.statname
            // 依次为 wc 无障碍 充值 atm
            helper.getView<ImageView>(R.id.ivWc).visibility = if (bean.stat.iswc == 1) View.VISIBLE else View.GONE
            helper.getView<ImageView>(R.id.ivBarrierFree).visibility = if (bean.stat.isbarrierfree == 1) View.VISIBLE else View.GONE
            helper.getView<ImageView>(R.id.ivRecharge).visibility = if (bean.stat.isrecharge == 1) View.VISIBLE else View.GONE
            helper.getView<ImageView>(R.id.ivAtm).visibility = if (bean.stat.isatm == 1) View.VISIBLE else View.GONE
            val llLine = helper.getView<LinearLayout>(R.id.llLine)
            addLineView(llLine, bean.stat.linelogosList)
        }

        if (bean.type == SearchStationBean.TYPE_TIP_STATION) {
            // 标题
            helper.getView<TextView>(R.id.tvName).text = bean.tip.name
            // 距离·区域
            val builder = StringBuilder()
            // A zero or negative distance drops the prefix, leaving just the district.
            if (bean.currentDistance > 0) {
                builder.append("${MapUtils.getFriendlyLength(bean.currentDistance.toInt())}·")
            }
            builder.append(bean.tip.district)
            helper.getView<TextView>(R.id.tvLocation).text = builder.toString()
        }


        if (bean.type == SearchStationBean.TYPE_GROUP) {  //标题
            helper.getView<TextView>(R.id.tvName).text = bean.groupName
            // Hidden here because a distance row may have made tvDistance visible in this shared
            // layout.
            helper.getView<TextView>(R.id.tvDistance).visibility = View.GONE
        }

        if (bean.type == SearchStationBean.TYPE_GROUP_DISTANCE) {  //标题 '站点'
            helper.getView<TextView>(R.id.tvName).text = "站点"
            val tip = bean.tip ?: return
            val distance = bean.statDistance.toInt()
            // Below 1000 the distance shows in meters. Otherwise integer division truncates, so
            // 2500 shows as 2 公里.
            val builder = if (distance < 1000) {
                SpannableStringBuilder("离 " + tip.name + " " + distance + "米")
            } else {
                SpannableStringBuilder("离 " + tip.name + " " + distance / 1000 + "公里")
            }
            // Takes the first match of the name. With the "离 " prefix that is normally index 2, so
            // a three-character name is colored over 2..5.
            val index = builder.indexOf(tip.name)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646)), index, index + tip.name.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            helper.getView<TextView>(R.id.tvDistance).text = builder
            // Needed because a recycled TYPE_GROUP row leaves tvDistance gone.
            helper.setVisible(R.id.tvDistance, true)
        }

        if (bean.type == SearchStationBean.TYPE_EMPTY) {
            helper.getView<TextView>(R.id.tvEmptyTips).text = bean.groupName
        }

    }

    /**
     * The bean's type is used as the view type, so it must be one of the types registered in init.
     */
    override fun getDefItemViewType(bean: SearchStationBean): Int {
        return bean.type
    }

    private fun addLineView(llLine: LinearLayout, lineLogosList: List<String>) {
        val space5 = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
        // Clears logos left by whatever station this recycled row showed before.
        llLine.removeAllViews()
        for (itemString in lineLogosList) {
            val iv = ImageView(mContext)
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv.layoutParams = lineViewLp
            llLine.addView(iv)
            // Loads each logo string into its icon with displayRound, passing the space_2
            // dimension in pixels.
            ImageUtils.getInstance().with(mContext).displayRound(itemString, space5).into(iv)
        }
    }
}
