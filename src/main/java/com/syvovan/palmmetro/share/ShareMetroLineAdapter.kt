/*
 * Lists metro lines in one row layout. Each row shows the line name with a start icon tinted to
 * that line's color.
 */
package com.syvovan.palmmetro.share

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class ShareMetroLineAdapter(context: Context) : SuperAdapter<MetroLine>(context) {
    init {
        addItemType(R.layout.adapter_share_route_planning_line)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroLine) {
        // Row 0 hides the iv image, and every later row shows it.
        helper.getView<ImageView>(R.id.iv).visibility = if (position == 0) View.GONE else View.VISIBLE
        helper.setText(R.id.tv, bean.linename)
        //初始化drawableLeft
        val drawableLeft = mContext.resources.getDrawable(R.drawable.pic_route_planning_metro).mutate()
        // parseColor throws on an unparseable string. SRC_IN keeps the icon's shape, so a color of
        // "#FF0000" gives a red icon.
        drawableLeft.setColorFilter(Color.parseColor(bean.color), PorterDuff.Mode.SRC_IN)
        helper.getView<TextView>(R.id.tv).setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null)
    }
}
