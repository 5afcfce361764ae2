/*
 * Binds one header item per route segment: an icon tinted with that line's colour, the line name,
 * and an ivNext arrow. The arrow is hidden on the first item and shown on every later one, so
 * arrows appear only between consecutive lines.
 */
package com.syvovan.palmmetro.module.test

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.seldarel.commonlib.base.adapter.SuperAdapter

class RoutePlanningHeaderLineAdapter(context: Context) :
    SuperAdapter<RoutePlanningPath>(context) {
    init {
        addItemType(R.layout.layout_route_planning)
    }

    /**
     * The icon is mutate()d so each item's tint stays separate from the others. Color.parseColor
     * throws on an unparseable line colour.
     */
    override fun convert(position: Int, helper: BaseViewHolder, bean: RoutePlanningPath) {
        val drawable = mContext.resources
            .getDrawable(R.drawable.pic_route_planning_metro).mutate()
        drawable.setColorFilter(
            Color.parseColor(bean.line.color),
            PorterDuff.Mode.SRC_IN
        )
        // The icon id comes from com.syvovan.ad.R rather than this module's R.
        helper.setImageDrawable(com.syvovan.ad.R.id.iv, drawable)
        // With 3 lines, the arrow is hidden on item 0 and shown on items 1 and 2.
        if (position == 0) {
            helper.getView<ImageView>(R.id.ivNext).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.ivNext).visibility = View.VISIBLE
        }
        helper.setText(R.id.tv, bean.line.linename)
    }
}
