/*
 * Renders one route segment as a list of stations. The first row carries the segment's line badge,
 * crowd banner, first and last train times, last-train tip and direction text, while later rows
 * show only a station name. resetData stores the RoutePlanningPath before passing the station list
 * to the base adapter, and convert reads that stored path, so resetData must run before any row is
 * bound. routePlanningInfo and isFirstLine are set from outside and only change the first row.
 */
package com.syvovan.palmmetro.module.test

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.RoutePlanningInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.seldarel.commonlib.base.adapter.SuperAdapter

class RoutePlanningAdapter(context: Context) : SuperAdapter<MetroStat>(context) {
    /**
     * Declared lateinit, so binding a first row before resetData has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var routePlanningPath: RoutePlanningPath
    /**
     * Read only through safe calls, so when it is null the last-train tip stays hidden.
     */
    var routePlanningInfo: RoutePlanningInfo? = null

    //是否是第一条线路
    var isFirstLine: Boolean = false;

    /**
     * Row types registered in init, each paired with its own layout, and chosen by
     * getDefItemViewType from the row's position.
     */
    companion object {
        const val TYPE_LINE_BEGIN = 1
        const val TYPE_LINE_CENTER = 2
        const val TYPE_LINE_END = 3
    }

    init {
        addItemType(TYPE_LINE_BEGIN, R.layout.adapter_route_planning_begin)
        addItemType(TYPE_LINE_CENTER, R.layout.adapter_route_planning_middle)
        addItemType(TYPE_LINE_END, R.layout.adapter_route_planning_end)
    }

    /**
     * The type depends only on position. With 4 stations, position 0 is BEGIN, positions 1 and 2
     * are CENTER, and position 3 is END. A single station matches the first branch, so it is BEGIN
     * and no END row exists.
     */
    override fun getDefItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_LINE_BEGIN
        } else if (position == data.size - 1) {
            TYPE_LINE_END
        } else {
            TYPE_LINE_CENTER
        }
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroStat) {
        // The type is worked out again from position here, so it always matches what
        // getDefItemViewType returned for this row.
        when (getDefItemViewType(position)) {
            TYPE_LINE_BEGIN -> {
                //人流量
                if (routePlanningPath.crowd != null) {
                    helper.getView<LinearLayout>(R.id.llHumanTraffic).visibility = View.VISIBLE
                    helper.setText(R.id.tvHumanTrafficLeft, routePlanningPath.crowd.leftText)
                    helper.setText(R.id.tvHumanTrafficCenter, routePlanningPath.crowd.middleText)
                    helper.setText(R.id.tvHumanTrafficRight, routePlanningPath.crowd.rightText)

                    helper.setTextColor(R.id.tvHumanTrafficLeft, routePlanningPath.crowd.leftTextColor)
                    helper.setTextColor(
                        R.id.tvHumanTrafficCenter,
                        routePlanningPath.crowd.centerTextColor
                    )
                    helper.setTextColor(
                        R.id.tvHumanTrafficRight,
                        routePlanningPath.crowd.rightTextColor
                    )

                    // Each background is loaded and mutate()d so tinting it does not change the
                    // shared drawable state. Left and center use the same shape resource, so
                    // without mutate the second tint would also recolour the first.
                    var leftBg =
                        mContext.resources.getDrawable(R.drawable.shape_corner_tl_tr_1_fdf0ab)
                            .mutate()
                    // SRC_IN keeps the drawable's shape but replaces its colour with the crowd
                    // colour.
                    leftBg.setColorFilter(routePlanningPath.crowd.leftBgColor, PorterDuff.Mode.SRC_IN)
                    helper.getView<TextView>(R.id.tvHumanTrafficLeft).background = leftBg

                    var centerBg =
                        mContext.resources.getDrawable(R.drawable.shape_corner_tl_tr_1_fdf0ab)
                            .mutate()
                    centerBg.setColorFilter(
                        routePlanningPath.crowd.centerBgColor,
                        PorterDuff.Mode.SRC_IN
                    )
                    helper.getView<TextView>(R.id.tvHumanTrafficCenter).background = centerBg

                    var rightBg = mContext.resources.getDrawable(R.drawable.pic_route_planning_crowd_metro_head)
                        .mutate()
                    rightBg.setColorFilter(
                        routePlanningPath.crowd.rightBgColor,
                        PorterDuff.Mode.SRC_IN
                    )
                    helper.getView<TextView>(R.id.tvHumanTrafficRight).background = rightBg
                } else {
                    // GONE removes the banner's space entirely when the path has no crowd data.
                    helper.getView<LinearLayout>(R.id.llHumanTraffic).visibility = View.GONE
                }
                helper.setText(R.id.tvLineName, routePlanningPath.line.linename)
                // The layout's own background is mutated and cast to GradientDrawable, so the cast
                // fails if that background is another drawable type. Color.parseColor throws
                // IllegalArgumentException for an unparseable line colour.
                var bgDrawable = helper.getView<TextView>(R.id.tvLineName).background.mutate() as GradientDrawable
                bgDrawable.setColor(Color.parseColor(routePlanningPath.line.color))
                helper.getView<TextView>(R.id.tvLineName).background = bgDrawable

                if(isFirstLine){
                    //第一条线路显示首末班车时间,其它线路隐藏
                    helper.setVisible(R.id.tvFirstMetro,true)
                    helper.setVisible(R.id.tvLastMetro,true)
                    helper.setVisible(R.id.ivFirstMetro,true)
                    helper.setVisible(R.id.ivLastMetro,true)
                    // Both times come from routePlanningInfo.firsttrain: btime fills tvFirstMetro
                    // and etime fills tvLastMetro.
                    helper.setText(R.id.tvFirstMetro, routePlanningInfo?.firsttrain?.btime)
                    helper.setText(R.id.tvLastMetro, routePlanningInfo?.firsttrain?.etime)
                }else {
                    helper.setVisible(R.id.tvFirstMetro,false)
                    helper.setVisible(R.id.tvLastMetro,false)
                    helper.setVisible(R.id.ivFirstMetro,false)
                    helper.setVisible(R.id.ivLastMetro,false)
                }

                //末班车提示,末班车站点出现在本线路，需要提示
                if (routePlanningInfo?.lastwarn != null &&
                    routePlanningInfo?.lastwarn?.stat?.statid == bean.statid
                ) {
                    // This branch runs only when lastwarn's station id equals this row's statid.
                    // Because only BEGIN rows reach it, only the segment's first station can show
                    // the tip.
                    helper.getView<TextView>(R.id.tvLastMetroTip).visibility = View.VISIBLE
                    helper.setText(
                        R.id.tvLastMetroTip,
                        "末班车${routePlanningInfo?.lastwarn?.lasttime} 可能错过末班车"
                    )
                } else {
                    helper.getView<TextView>(R.id.tvLastMetroTip).visibility = View.GONE
                }

                // With 5 stations at position 0, 5 > 1 holds, so the text names data[1] as the
                // next stop. With a single station, 1 > 1 fails and only the destination direction
                // is shown.
                if (data.size > position + 1) {
                    helper.setText(
                        R.id.tvDirection,
                        routePlanningPath.destname + "方向（下一站" + data.get(
                            position + 1
                        ).statname + "）"
                    )
                } else {
                    helper.setText(R.id.tvDirection, routePlanningPath.destname + "方向")
                }

                helper.setText(R.id.tvStationName, bean.statname)
            }

            // Middle and end rows differ only by layout; both bind just the station name.
            TYPE_LINE_CENTER -> {
                helper.setText(R.id.tvStationName, bean.statname)

            }

            TYPE_LINE_END -> {
                helper.setText(R.id.tvStationName, bean.statname)

            }

            else -> {

            }
        }
    }


    /**
     * The path is assigned before the list goes to the base resetData, so any binding that follows
     * already sees the new path.
     */
    fun resetData(
        routePlanningPath: RoutePlanningPath,
        data: List<MetroStat>
    ) {
        this.routePlanningPath = routePlanningPath
        resetData(data);
    }
}
