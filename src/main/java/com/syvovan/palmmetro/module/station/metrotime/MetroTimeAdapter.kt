/*
 * Builds the train timetable list. A bean that has a line becomes a row with a badge in the line's
 * colour and up to two directions, each showing first and last train times. A bean without a line
 * uses the tip layout. getDefItemViewType chooses between the two type keys registered in init.
 * convert skips binding for tip rows, so they show only what their layout holds. buildTime puts
 * icons in front of the times, and getBackgroundDrawable with dp2px draws the badge.
 */
package com.syvovan.palmmetro.module.station.metrotime

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroTimesBean
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean
import com.syvovan.palmmetro.util.CenterAlignImageSpan
import com.seldarel.commonlib.base.adapter.SuperAdapter

// 行车时刻
class MetroTimeAdapter(context: Context) : SuperAdapter<MetroTraintimeBean>(context) {

    init {
        // These two keys must match what getDefItemViewType returns, or rows would ask for an
        // unregistered layout.
        addItemType(Int.MAX_VALUE, R.layout.adapter_metrotime)
        addItemType(Int.MIN_VALUE, R.layout.adapter_metrotime_tip)

    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroTraintimeBean) {
        if (bean.line == null)
            return
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // The badge corners are 2dp in pixels.
        helper.getView<LinearLayout>(R.id.ll_linename).background = getBackgroundDrawable(Color.parseColor(bean.line.color), dp2px(mContext, 2f))
        helper.getView<TextView>(R.id.tv_linename).text = bean.line.linename
        // Only the first two entries in times are shown. With an empty list the first direction
        // views keep whatever text a recycled holder last had.
        if (bean.times.size > 0) {
            helper.getView<TextView>(R.id.tv_dest).text = "往${buildLineName(bean.times[0].destname)}方向"
            // Times are shown only when both the first and last time are non-empty. Otherwise the
            // field is cleared so an old value is not left behind.
            if (!TextUtils.isEmpty(bean.times[0].btime) && !TextUtils.isEmpty(bean.times[0].etime)) {
                helper.getView<TextView>(R.id.tv_time).text = buildTime(bean.times[0])

            } else {
                helper.getView<TextView>(R.id.tv_time).text = ""
            }
        }
        // The second direction is cleared when there are fewer than two entries, unlike the first
        // direction.
        if (bean.times.size > 1) {
            helper.getView<TextView>(R.id.tv_dest1).text = "往${buildLineName(bean.times[1].destname)}方向"
            if (!TextUtils.isEmpty(bean.times[1].btime) && !TextUtils.isEmpty(bean.times[1].etime)) {
                helper.getView<TextView>(R.id.tv_time1).text = buildTime(bean.times[1])
            } else {
                helper.getView<TextView>(R.id.tv_time1).text = ""
            }
        } else {
            helper.getView<TextView>(R.id.tv_dest1).text = ""
            helper.getView<TextView>(R.id.tv_time1).text = ""
        }
    }

    override fun getDefItemViewType(bean: MetroTraintimeBean): Int = if (bean.line != null) Int.MAX_VALUE else Int.MIN_VALUE


    /**
     * Returns the destination name unchanged.
     */
    private fun buildLineName(linename: String): String {
        return linename
    }


    /**
     * Each "A" is a single placeholder character that an image span covers. For a first time of
     * "06:00", the first icon spans 0..1 and the text runs to index 12. The second icon then spans
     * 12..13, followed by two spaces and the last time.
     */
    private fun buildTime(bean: MetroTimesBean): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        var startCompose = spannableStringBuilder.length
        spannableStringBuilder.append("A")
        val mContext = mContext
        val drawable1 = ContextCompat.getDrawable(mContext, R.drawable.ic_station_stime)!!
        // The span sizes the drawable from its bounds, so they are set to the drawable's own size.
        // getDrawable is force-unwrapped and throws if the resource cannot be loaded.
        drawable1.setBounds(0, 0, drawable1.intrinsicWidth, drawable1.intrinsicHeight)
        spannableStringBuilder.setSpan(CenterAlignImageSpan(drawable1), startCompose, spannableStringBuilder.length, Spanned.SPAN_COMPOSING)
        spannableStringBuilder.append("  ").append(bean.btime).append("  ").append("  ")
        startCompose = spannableStringBuilder.length
        spannableStringBuilder.append("A")
        val drawable2 = ContextCompat.getDrawable(mContext, R.drawable.ic_station_etime)!!
        drawable2.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
        spannableStringBuilder.setSpan(CenterAlignImageSpan(drawable2), startCompose, spannableStringBuilder.length, Spanned.SPAN_COMPOSING)
        spannableStringBuilder.append("  ").append(bean.etime)
        return spannableStringBuilder
    }

    /**
     * Returns a rectangle filled with solidColor whose corners use radius in pixels.
     */
    private fun getBackgroundDrawable(solidColor: Int, radius: Float): GradientDrawable {
        val shape = GradientDrawable()
        val end = dp2px(mContext, 4f).toInt()
        shape.setBounds(end, end, end, end)
        shape.setColor(solidColor)
        shape.cornerRadius = radius
        return shape
    }


    /**
     * Converts dp to pixels with the screen density. For example, 2dp at density 3.0 gives 6px.
     */
    fun dp2px(context: Context, dpVal: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics)
    }
}
