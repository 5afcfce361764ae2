/*
 * Binds each MetroStat to a list row. The layout is chosen once, in init, by whether a MetroLine
 * was passed: line mode or all-stations mode. Every bind sets the name, shows four facility icons
 * whose flags equal 1, and rebuilds the row's line logos. In line mode it also paints the line's
 * color strip and shifts that strip at the first and last rows.
 */
package com.syvovan.palmmetro.module.search.main

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

class LineStationFragmentAdapter(context: Context, private val isLine: MetroLine?) : SuperAdapter<MetroStat>(context) {

    /**
     * 15dp converted to pixels, computed on first bind and then reused.
     */
    private val margin by lazy {
        AppInfoUtils.dp2px(
            mContext,
            15f
        )
    }

    /**
     * Built once and shared by every logo ImageView that addLineView creates, so changing it
     * changes all logos. It is a square of length_17 with a space_5 start margin.
     */
    private val lineViewLp by lazy {
        val size2 = mContext.resources.getDimensionPixelSize(R.dimen.length_17)
        val lineViewLp = LinearLayout.LayoutParams(size2, size2)
        lineViewLp.width = size2
        lineViewLp.height = size2
        lineViewLp.marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        lineViewLp
    }

    /**
     * Only one item type is registered, so every row uses the layout picked here.
     */
    init {
        if (isLine != null) addItemType(R.layout.adapter_line_station)
        else addItemType(R.layout.adapter_search_station)
    }

    override fun convert(position: Int, holder: BaseViewHolder, bean: MetroStat) {
        val tvStationName = holder.getView<TextView>(R.id.tvStationName)
        tvStationName.text = bean.statname

        val ivWc = holder.getView<ImageView>(R.id.ivWc)
        // Only the value 1 shows the icon; GONE also removes its space from the row.
        ivWc.visibility = if (bean.iswc == 1) View.VISIBLE else View.GONE

        val ivBarrierFree = holder.getView<ImageView>(R.id.ivBarrierFree)
        ivBarrierFree.visibility = if (bean.isbarrierfree == 1) View.VISIBLE else View.GONE

        val ivRecharge = holder.getView<ImageView>(R.id.ivRecharge)
        ivRecharge.visibility = if (bean.isrecharge == 1) View.VISIBLE else View.GONE

        val ivAtm = holder.getView<ImageView>(R.id.ivAtm)
        ivAtm.visibility = if (bean.isatm == 1) View.VISIBLE else View.GONE

        // 绘制线路图标
        addLineView(holder.getView(R.id.llLine), bean.linelogosList)

        if (isLine != null) {
            val viewLineColor = holder.getView<View>(R.id.view_line_color)
            // Color.parseColor throws IllegalArgumentException if the line's color string is
            // malformed.
            viewLineColor.background = ColorDrawable(Color.parseColor(isLine.color))

            val ivLoop = holder.getView<ImageView>(R.id.iv_loop)
            // INVISIBLE keeps the icon's space so rows stay aligned. In line mode the presenter
            // has already removed the current line's logo, so more than one remaining logo means
            // more than one other line.
            ivLoop.visibility = if (bean.linelogosList.size > 1) View.VISIBLE else View.INVISIBLE

            // The first row's strip moves down by margin and the last row's moves up. With a
            // single item, position 0 is also itemCount - 1, so the later assignment wins and f is
            // -margin.
            var f = 0f
            if (position == 0) f = margin.toFloat()
            if (position == itemCount - 1) f = -margin.toFloat()
            viewLineColor.translationY = f
        }
    }

    /**
     * 站点合并的线绘制
     */
    private fun addLineView(llLine: LinearLayout, lineLogosList: List<String>) {
        val m = mContext.resources.getDimensionPixelSize(R.dimen.space_2)

        // Recycled holders still hold the previous row's logos, so they are cleared before adding
        // new ones.
        llLine.removeAllViews()

        for (url in lineLogosList) {
            val ivLine = ImageView(mContext)
            ivLine.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ivLine.layoutParams = lineViewLp
            llLine.addView(ivLine)

            ImageUtils.getInstance().with(mContext).displayRound(url, m).into(ivLine)
        }
    }

}
