/*
 * Binds LineInfoBean rows to one of two layouts, chosen by each bean's type field. City rows show
 * the metroline name with an optional logo. Line rows show a rounded badge in the line's color and
 * a "first - last" station range. getDefItemViewType returns bean.type directly, so stored types
 * must equal these constants.
 */
package com.syvovan.palmmetro.module.line

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class LinesAdapter : SuperAdapter<LineInfoBean> {

    //显示的城市名称和图标
    companion object {
        /**
         * The extreme Int values serve as type keys and map to their layouts in the constructor.
         */
        const val TYPE_CITY = Int.MIN_VALUE
        //线路
        const val TYPE_LINE = Int.MAX_VALUE
    }

    constructor(context: Context) : super(context) {
        addItemType(TYPE_CITY, R.layout.adapter_lines_city)
        addItemType(TYPE_LINE, R.layout.adapter_lines)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: LineInfoBean) {
        if (getDefItemViewType(position) == TYPE_LINE) {//line
            val tvLineName = helper.getView<TextView>(R.id.tv_linename)
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else.
            val color = Color.parseColor(bean.metroline.color)
            tvLineName.background = getBackgroundDrawable(color, dp2px(mContext, 2f))
            tvLineName.text = bean.metroline.linename

            val tvLineName2 = helper.getView<TextView>(R.id.tv_linename2)
            // Needs at least one station; a single station shows as "A - A".
            tvLineName2.text = bean.stations.first().statname + " - " + bean.stations.last().statname
        } else {
            val tvLineName = helper.getView<TextView>(R.id.tv_cityname)
            tvLineName.text = bean.metroline.linename
            val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
            // A null or empty logo hides the image. The else branch sets VISIBLE again because a
            // recycled holder may still be GONE from an earlier row.
            if (TextUtils.isEmpty(bean.metroline.logopic)) {
                ivLogo.visibility = View.GONE
            } else {
                ivLogo.visibility = View.VISIBLE
                ImageUtils.display(mContext, bean.metroline.logopic, ivLogo)
            }
        }
    }

    override fun getDefItemViewType(bean: LineInfoBean): Int {
        return bean.type
    }

    private fun getBackgroundDrawable(solidColor: Int, radius: Float): GradientDrawable {
        val drawable = GradientDrawable()
        val offset = dp2px(mContext, 4f).toInt()
        drawable.setBounds(offset, offset, offset, offset)
        drawable.setColor(solidColor)
        // The convert call passes a radius of 2dp.
        drawable.cornerRadius = radius
        return drawable
    }

    private fun dp2px(context: Context, dpVal: Float): Float {
        // The dp value is scaled by screen density, so 2dp at density 3.0 gives 6px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.resources.displayMetrics)
    }
}
