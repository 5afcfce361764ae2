/*
 * Shows a strip of eight square cells: seven weekdays followed by one honor cell. Each cell is
 * sized from the screen width when its holder is created. `resetData` records today (`nowweek`)
 * and the chosen day, then rebuilds the list. `resetChooseDay` only moves the selection and
 * rebinds. `convert` styles day cells by comparing each `weekDay` with the chosen day first, then
 * with today. Honor cells get no per-bind styling.
 */
package com.syvovan.palmmetro.module.habit

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.utils.AppInfoUtils

class HabitDayAdapter(val context: Context) : SuperAdapter<HabitDay>(context) {
    companion object {
        const val VIEW_TYPE_DAY=0
        const val VIEW_TYPE_HONOR=1
    }
    /**
     * Starts at -1, so no day cell counts as today until `resetData` runs.
     */
    private var currentRealWeekDay = -1
    private var currentChooseDay = -1 //请求的习惯周几
    /**
     * Screen width minus 112dp, split among eight cells with integer division. Example: a 1080px
     * screen at 3x density gives (1080 − 336) / 8 = 93px.
     */
    private val width: Int by lazy {
        (AppInfoUtils.getScreenWidth(mContext)- AppInfoUtils.dp2px (context,112))  / 8
    }
    private val honorWidth: Unit by lazy { }
    init {
        addItemType(VIEW_TYPE_DAY,R.layout.adapter_habit_day)
        addItemType(VIEW_TYPE_HONOR,R.layout.adapter_habit_day_honor)
    }
    override fun convert(position: Int, helper: BaseViewHolder, bean: HabitDay) {

        // Only day cells are bound. The honor cell keeps its layout as inflated.
        if (getDefItemViewType (bean)==VIEW_TYPE_DAY){

            helper.setText(R.id.tv, bean.name)

            // The chosen day takes priority over today's styling. Example: with today = 3 and
            // chosen = 5, days 1–2 get the past style, 3 the outlined style, 4 grey, 5
            // highlighted, and 6–7 grey.
            if (bean.weekDay == currentChooseDay) {
                helper.setBackgroundRes(R.id.tv, R.drawable.shape_circle_f2ab45_to_f4d156)
                helper.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.white))
            } else {
                if (bean.weekDay < currentRealWeekDay) {
                    helper.setBackgroundRes(R.id.tv, R.drawable.shape_circle_fef8e8)
                    helper.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.text_color_f58000))
                } else if (bean.weekDay == currentRealWeekDay) {

                    helper.setBackgroundRes(R.id.tv, R.drawable.shape_circle_fef8e8_stroke_f2b047)
                    helper.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.text_color_f58000))
                } else {
                    helper.setBackgroundRes(R.id.tv, R.drawable.shape_circle_d5d5d5)
                    helper.setTextColor(R.id.tv, ContextCompat.getColor(context, R.color.white))
                }
                

            }
        }
    }

    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        // Both view types get new square `width × width` ConstraintLayout params on their main
        // view.
        if (viewType==VIEW_TYPE_HONOR){
            // The honor cell's view id is taken from the com.syvovan.ad resources, not from this
            // module.
            val tv=helper.getView<View>(com.syvovan.ad.R.id.iv)
            tv.layoutParams= ConstraintLayout.LayoutParams(width,width)
        }else{
            val tv=helper.getView<View>(R.id.tv)
            tv.layoutParams= ConstraintLayout.LayoutParams(width,width)
        }

    }

    fun resetData(bean: MyHabitList,currentChooseDay:Int) {
        currentRealWeekDay = bean.nowweek
        // Both fields are set before the list is rebuilt, so the bind pass sees the new values.
        this.currentChooseDay=currentChooseDay
        resetData(getDayData(bean))

    }

    private fun getDayData(bean: MyHabitList): List<HabitDay> {
        val list = ArrayList<HabitDay>()
        // Weekdays are numbered 1–7 and compared against `nowweek` to flag today.
        for (i in 1..7) {
            val habitDay = HabitDay(getDayName(i), i)
            if (i == bean.nowweek) {
                habitDay.isToday = true
            }
            list.add(habitDay)
        }
        // The honor cell's label comes from the `else` branch of `getDayName`, and its `weekDay`
        // is the default 0.
        list.add(HabitDay(getDayName(-1),isHonor = true))
        return list
    }


    override fun getDefItemViewType(bean: HabitDay): Int {
      return if (bean.isHonor)VIEW_TYPE_HONOR else VIEW_TYPE_DAY
    }

    /**
     * Rebinds every cell with the new selection without rebuilding the list.
     */
    fun resetChooseDay(lastRequestHabitWeekDay: Int) {
        currentChooseDay=lastRequestHabitWeekDay
        notifyDataSetChanged()
    }

    /**
     * Values 1–7 map to the weekday labels. Any other value yields the honor label.
     */
    private fun getDayName(day: Int): String {
        return when (day) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "日"
            else -> "荣誉"
        }
    }

}
