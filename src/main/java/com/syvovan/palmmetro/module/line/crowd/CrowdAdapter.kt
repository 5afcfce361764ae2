/*
 * Binds CrowdItemBean rows into a station strip, with one of two layouts chosen by each bean's
 * type. Type 1 rows show the station name, location and transfer markers, line logos and
 * connectors on both sides. Type 2 rows show a single connector. A theme of 1 picks red drawables
 * and any other value gray, and every row sets its metro icon from isMetro.
 */
package com.syvovan.palmmetro.module.line.crowd

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class CrowdAdapter(context: Context) : SuperAdapter<CrowdItemBean>(context) {

    /**
     * One square LayoutParams, length_17 per side with a length_4 top margin, built once and
     * reused for every line logo view.
     */
    private val lineViewLp by lazy {
        val dp = mContext.resources.getDimensionPixelSize(R.dimen.length_17)
        val marginTop = mContext.resources.getDimensionPixelSize(R.dimen.length_4)
        LinearLayout.LayoutParams(dp, dp).apply {
            topMargin = marginTop
            width = dp
            height = dp
        }
    }

    init {
        // Keys 1 and 2 are the values getDefItemViewType returns from bean.type.
        addItemType(1, R.layout.adapter_crowd)
        addItemType(2, R.layout.adapter_crowd_middle)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: CrowdItemBean) {
        // Connector drawable for the row's theme, used by both layouts.
        val red = if (bean.theme == 1) {
            R.drawable.crowd_pocess_red
        } else {
            R.drawable.crowd_pocess_gray
        }

        when (getItemViewType(position)) {
            1 -> {
                //  default
                helper.getView<TextView>(R.id.tv_statname).text = bean.metroStat.statname

                helper.getView<ImageView>(R.id.iv_crowd_location_icon).visibility =
                        if (bean.isLocation) View.VISIBLE else View.INVISIBLE

                helper.getView<ImageView>(R.id.iv_stat_loop).apply {
                    visibility = if (bean.metroStat.istransfer > 0) View.VISIBLE else View.INVISIBLE
                    setImageResource(if (bean.theme == 1) R.drawable.crowd_loop_red else R.drawable.crowd_loop_gray)
                }

                helper.getView<ImageView>(R.id.iv_crowd_circle).apply {
                    setImageResource(if (bean.theme == 1) R.drawable.crowd_circle_red else R.drawable.crowd_circle_gray)
                }

                val fromView = helper.getView<ImageView>(R.id.iv_pocess_left)
                val toView = helper.getView<ImageView>(R.id.iv_pocess_right)
                fromView.setImageResource(red)
                toView.setImageResource(red)
                // The first row has no left connector and the last has no right one, so the strip
                // starts and ends at a station.
                fromView.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
                toView.visibility = if (position == data.size - 1) View.INVISIBLE else View.VISIBLE

                //当前站点
                if (bean.isLocation) {
                    // At the user's station the left connector turns red and the right one gray.
                    // E.g. in a gray strip of five with the location at index 2, the segment
                    // before it is red and the one after it gray. At either end the left connector
                    // keeps the theme color.
                    if (position != 0 && position != data.size - 1) {
                        fromView.setImageResource(R.drawable.crowd_pocess_red)
                    }
                    toView.setImageResource(R.drawable.crowd_pocess_gray)
                }

                val ll = helper.getView<LinearLayout>(R.id.llLine)
                addLineView(ll, bean.metroStat.linelogosList)
            }

            else -> {
                // Middle rows take the connector as a background rather than an image.
                helper.getView<ImageView>(R.id.iv_pocess).setBackgroundResource(red)
            }
        }

        // Runs for both view types, so both layouts need this view.
        helper.getView<ImageView>(R.id.iv_crowd_metro_icon).visibility = if (bean.isMetro) View.VISIBLE else View.INVISIBLE
    }

    override fun getDefItemViewType(bean: CrowdItemBean): Int = bean.type

    private fun addLineView(llLine: LinearLayout, lineLogosList: List<String>) {
        val logoPadding = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        // Recycled holders keep earlier logos, so the row is cleared before one view per logo is
        // added.
        llLine.removeAllViews()
        for (logo in lineLogosList) {
            val imageView = ImageView(mContext).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = lineViewLp
            }
            llLine.addView(imageView)
            // Loads each logo string into its view with rounding of space_5.
            ImageUtils
                    .getInstance()
                    .with(mContext)
                    .displayRound(logo, logoPadding)
                    .into(imageView)
        }
    }
}
