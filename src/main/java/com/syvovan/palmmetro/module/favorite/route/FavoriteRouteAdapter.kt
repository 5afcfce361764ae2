/*
 * Renders each favourite route as a list row. The title lists the route's lines, each as a metro
 * icon tinted in the line's colour followed by its name, with an arrow icon between consecutive
 * lines. The subtitle names the start and end stations, plus the saved address when there is one.
 * convert fills the row from the bean, and it registers btnFocus so that taps on the button reach
 * the adapter's child-click listener.
 */
package com.syvovan.palmmetro.module.favorite.route

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroFavoriteRouteColor
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.util.CenterAlignImageSpan
import com.seldarel.commonlib.base.adapter.SuperAdapter

class FavoriteRouteAdapter(context: Context) : SuperAdapter<FavoriteRouteBean>(context) {
    init {
        // Only this single row layout is registered, so every item uses it.
        addItemType(R.layout.adapter_favorite_route)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: FavoriteRouteBean) {
        helper.getView<TextView>(R.id.tvName)
                .text = buildRoutePathString(bean)


        // With no saved address the subtitle shows only the two stations. Otherwise the address is
        // appended in parentheses.
        if (TextUtils.isEmpty(bean.metroFavorite.address)) {
            helper.getView<TextView>(R.id.tvTripArticleNum)
                    .text = "始 ${bean.sstat.statname}    往    ${bean.estat.statname}"
        } else {
            helper.getView<TextView>(R.id.tvTripArticleNum)
                    .text = "始 ${bean.sstat.statname}    往    ${bean.estat.statname} (${bean.metroFavorite.address})"
        }

        helper.addOnClickListener(R.id.btnFocus)
    }

    private fun buildRoutePathString(bean: FavoriteRouteBean): SpannableStringBuilder {

        // translines holds a JSON array whose elements supply a colour and a name for each line.
        // An empty array produces an empty title.
        val translines = JSON.parseArray(bean.metroFavorite.translines, MetroFavoriteRouteColor::class.java)

        val spannableString = SpannableStringBuilder()
        for (i in 0 until translines.size) {
            // "A" is a placeholder character that the image span draws over
            val startPos = spannableString.length
            spannableString.append("A")
            // mutate() gives this row its own drawable state, so the colour filter does not tint
            // other uses of the same resource.
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.pic_route_planning_metro)?.mutate()
            // Color.parseColor throws IllegalArgumentException when the stored colour string is
            // not a recognised format.
            drawable?.setColorFilter(Color.parseColor(translines[i].color), PorterDuff.Mode.SRC_IN)
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The span covers exactly the one placeholder character appended above, from startPos
            // to the new length.
            spannableString.setSpan(CenterAlignImageSpan(drawable), startPos, spannableString.length, Spanned.SPAN_COMPOSING)
            spannableString.append("  ")
            spannableString.append(translines[i].name)
            spannableString.append("  ")
            // Arrows go only between lines. For two lines, one arrow follows the first line and
            // none follows the second.
            if (i < translines.size - 1) {
                val startPos = spannableString.length
                spannableString.append("A")
                val drawable = ContextCompat.getDrawable(mContext, R.drawable.pic_route_planning_next)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                spannableString.setSpan(CenterAlignImageSpan(drawable), startPos, spannableString.length, Spanned.SPAN_COMPOSING)
                spannableString.append("  ")
            }

        }
        return spannableString
    }
}
