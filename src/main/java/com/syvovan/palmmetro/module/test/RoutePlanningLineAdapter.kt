/*
 * Binds a route's list of path segments into rows whose layout is chosen by each segment's iswalk
 * value: ride segments, transfers, walking legs to or from a station, and a row of action buttons.
 * The three-argument resetData stores the route info and the route before loading the list, and
 * convert reads both while binding. Each ride row hosts a nested list. Its adapter is created once
 * in initViewHolder and refilled in convert with the segment and its stats. All nested lists share
 * one view pool and one divider.
 */
package com.syvovan.palmmetro.module.test

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.RoutePlanning
import com.syvovan.palmmetro.service.metro.response.RoutePlanningInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.syvovan.palmmetro.util.MapUtils
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide

class RoutePlanningLineAdapter(context: Context) : SuperAdapter<RoutePlanningPath>(context) {
    /**
     * Passed to every nested adapter during binding, so assign it before the rows are bound.
     */
    var routePlanningInfo: RoutePlanningInfo? = null
    /**
     * Built on first use and reused by every nested list, so the spacing comes from a single
     * instance.
     */
    private val divide by lazy {
        val space = mContext.resources.getDimensionPixelSize(R.dimen.space_6)
        LineDivide(space, 0, false, false)
    }
    /**
     * Shared by all nested RecyclerViews, so station rows scrolled out of one ride row can be
     * reused by another instead of being inflated again.
     */
    private val recyclePool by lazy { RecyclerView.RecycledViewPool() }
    /**
     * Supplies the bexits and eexits used by the walking rows. When it or the matching exit is
     * null, those rows fall back to a distance computed from coordinates.
     */
    private var routePlanning: RoutePlanning? = null

    init {
        // The type keys are the raw iswalk values returned by getDefItemViewType. Types -1 and -2
        // share one layout and differ only in how convert fills it.
        addItemType(0, R.layout.adapter_route_planning_line)
        addItemType(1, R.layout.adapter_route_planning_line_transfer)
        addItemType(-1, R.layout.adapter_route_planning_navigation)
        addItemType(-2, R.layout.adapter_route_planning_navigation)
        addItemType(-3, R.layout.adapter_route_planning_operation)
    }

    /**
     * Both fields are assigned before the base resetData runs, so any bind it triggers already
     * sees the new route.
     */
    fun resetData(data: List<RoutePlanningPath>?, routePlanningInfo: RoutePlanningInfo?, routePlanning: RoutePlanning?) {
        this.routePlanningInfo = routePlanningInfo
        this.routePlanning = routePlanning
        resetData(data)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: RoutePlanningPath) {
        when (getDefItemViewType(bean)) {
            0 -> {
                val time = bean.time
                helper.setText(R.id.tvTitle, if (time == 0) "" else "${time}分钟")
                // mutate() gives this row its own drawable state, so tinting it with the line
                // colour does not recolour other users of the same resource.
                val drawable = mContext.resources.getDrawable(R.drawable.pic_route_planning_metro).mutate()
                drawable.setColorFilter(Color.parseColor(bean.line.color), PorterDuff.Mode.SRC_IN)
                helper.getView<TextView>(R.id.tvTitle).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                helper.getView<MetroLineIndicatorView>(R.id.viewLine).setLineColor(Color.parseColor(bean.line.color))
                // Computed before the nested adapter is refilled, because that adapter is told
                // whether this is the first ride segment.
                val isFirstLine = judgeIsFirstLine(position)
                (helper.getView<View>(R.id.rv) as RecyclerView).adapter.let {
                    (it as RoutePlanningAdapter).isFirstLine = isFirstLine
                }
                (helper.getView<View>(R.id.rv) as RecyclerView).adapter.let {
                    (it as RoutePlanningAdapter).routePlanningInfo = routePlanningInfo
                }
                (helper.getView<View>(R.id.rv) as RecyclerView).adapter.let {
                    (it as RoutePlanningAdapter).resetData(bean, bean.stats)
                }
                // Indicator style depends on position. With exactly two items there is one style
                // (4). Otherwise position 0 gets 1, the item just before the last gets 3, and
                // every other ride gets 2. For example, with five items, position 3 gets 3.
                if (data.size == 2) {
                    helper.getView<MetroLineIndicatorView>(R.id.viewLine).setType(4)
                } else {
                    if (position == 0) {
                        helper.getView<MetroLineIndicatorView>(R.id.viewLine).setType(1)
                    } else if (position == data.size - 2) {
                        helper.getView<MetroLineIndicatorView>(R.id.viewLine).setType(3)
                    } else {
                        helper.getView<MetroLineIndicatorView>(R.id.viewLine).setType(2)
                    }
                }
            }
            1 -> {
                val time = bean.time
                helper.setText(R.id.tvTitle, if (time == 0) "" else "${time}分钟")
                // Transfer rows always use indicator style 0, whatever their position.
                helper.getView<MetroLineIndicatorView>(R.id.viewLine).setType(0)
            }
            -1 -> {
                // Uses the route's bexits when present: the destination adds the exit name to the
                // station name, and the walk starts from the navigation address.
                val exits = routePlanning?.bexits
                if (exits != null) {
                    val distance = exits.distance
                    val stationName = "${bean.navigation.targetStation.statname}${exits.ename}"
                    // The distance value is shown as seconds below 60, otherwise as whole minutes
                    // by integer division. For example, 150 becomes 2 minutes.
                    val time = if (distance < 60) "${distance}秒" else "${distance / 60}分钟"
                    helper.setText(R.id.tvTitle, time)
                    helper.setText(R.id.tvDestination, "到 $stationName")
                    val value1 = "从 ${bean.navigation.address} 出发，步行${distance}米"
                    val spannableString = SpannableStringBuilder(value1)
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646))
                    // Colours the address, then everything after the full-width comma, so the walk
                    // length is highlighted as well.
                    spannableString.setSpan(colorSpan, value1.indexOf(bean.navigation.address), value1.indexOf(bean.navigation.address) + bean.navigation.address.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646)), value1.indexOf("，") + 1, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    helper.setText(R.id.tvDistance, spannableString)
                } else {
                    // No exit data, so the walk length is the straight-line distance between the
                    // navigation point and the target station, truncated to an integer for
                    // display.
                    val distance = MapUtils.calculateLineDistance(bean.navigation.longitude, bean.navigation.latitude, bean.navigation.targetStation.longitude, bean.navigation.targetStation.latitude)
                    val time = if (distance < 60) "${distance.toInt()}秒" else "${(distance / 60).toInt()}分钟"
                    helper.setText(R.id.tvTitle, time)
                    helper.setText(R.id.tvDestination, "到 ${bean.navigation.targetStation.statname}")
                    val value1 = "从 ${bean.navigation.address} 出发，步行${distance.toInt()}米"
                    val spannableString = SpannableStringBuilder(value1)
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646))
                    spannableString.setSpan(colorSpan, value1.indexOf(bean.navigation.address), value1.indexOf(bean.navigation.address) + bean.navigation.address.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646)), value1.indexOf("，") + 1, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    helper.setText(R.id.tvDistance, spannableString)
                }
            }
            -2 -> {
                // Mirrors the -1 case with eexits and the direction reversed: the walk starts at
                // the station (plus exit name) and ends at the navigation address.
                val exits = routePlanning?.eexits
                if (exits != null) {
                    val distance = exits.distance
                    val stationName = "${bean.navigation.targetStation.statname}${exits.ename}"
                    val time = if (distance < 60) "${distance}秒" else "${distance / 60}分钟"
                    helper.setText(R.id.tvTitle, time)
                    helper.setText(R.id.tvDestination, "到 ${bean.navigation.address}")
                    val value1 = "从 $stationName 出发，步行${distance}米"
                    val spannableString = SpannableStringBuilder(value1)
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646))
                    spannableString.setSpan(colorSpan, value1.indexOf(stationName), value1.indexOf(stationName) + stationName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646)), value1.indexOf("，") + 1, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    helper.setText(R.id.tvDistance, spannableString)
                } else {
                    // Same coordinate fallback as the -1 case, but the station name is the
                    // highlighted start point.
                    val distance = MapUtils.calculateLineDistance(bean.navigation.longitude, bean.navigation.latitude, bean.navigation.targetStation.longitude, bean.navigation.targetStation.latitude)
                    val time = if (distance < 60) "${distance.toInt()}秒" else "${(distance / 60).toInt()}分钟"
                    helper.setText(R.id.tvTitle, time)
                    helper.setText(R.id.tvDestination, "到 ${bean.navigation.address}")
                    val value1 = "从 ${bean.navigation.targetStation.statname} 出发，步行${distance.toInt()}米"
                    val spannableString = SpannableStringBuilder(value1)
                    val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646))
                    spannableString.setSpan(colorSpan, value1.indexOf(bean.navigation.targetStation.statname), value1.indexOf(bean.navigation.targetStation.statname) + bean.navigation.targetStation.statname.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_464646)), value1.indexOf("，") + 1, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    helper.setText(R.id.tvDistance, spannableString)
                }
            }
            -3 -> {
                // Registering these children sends taps on the three buttons to the adapter's
                // child-click listener, not the row click.
                helper.addOnClickListener(R.id.llClipPicture)
                helper.addOnClickListener(R.id.llShare)
                helper.addOnClickListener(R.id.llReportRoutePlanningError)
            }
        }
    }

    /**
     * Returns iswalk unchanged, so it must be one of the five keys registered in init for a layout
     * to exist.
     */
    override fun getDefItemViewType(bean: RoutePlanningPath): Int {
        return bean.iswalk
    }

    /**
     * Runs once per new holder, not per bind, so the nested adapter and its settings are made once
     * and reused when the holder is recycled.
     */
    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        if (viewType == 0) {
            val adapter = RoutePlanningAdapter(mContext)
            helper.getView<RecyclerView>(R.id.rv).let {
                it.setRecycledViewPool(recyclePool)
                it.isNestedScrollingEnabled = false
                it.layoutManager = LinearLayoutManager(mContext)
                // Removing before adding keeps the shared divider from being attached twice to the
                // same RecyclerView.
                it.removeItemDecoration(divide)
                it.addItemDecoration(divide)
                // convert later casts this adapter to RoutePlanningAdapter. Type 0 rows depend on
                // it being installed here.
                it.adapter = adapter
            }
        }
    }

    /**
     * 判断是否为第一段公交
     */
    private fun judgeIsFirstLine(position: Int): Boolean {
        // Walks backwards from the item just before position. Any earlier item with iswalk 0 means
        // this is not the first. For example, with iswalk values [-1, 0, 1, 0], position 3 finds
        // index 1 and returns false, while position 1 returns true.
        for (i in position - 1 downTo 0) {
            val item = getData()[i]
            if (item.iswalk == 0) {
                return false
            }
        }
        // Also reached for position 0, where the loop has nothing to check.
        return true
    }
}
