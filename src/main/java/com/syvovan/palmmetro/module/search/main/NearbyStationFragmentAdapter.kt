/*
 * Binds each nearby station to an adapter_search_station row with its name, four facility icons
 * and one icon per line logo.
 */
package com.syvovan.palmmetro.module.search.main

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.image.ImageUtils

class NearbyStationFragmentAdapter(context: Context) : SuperAdapter<MetroNearbyStatInfo>(context) {
    /**
     * One LayoutParams instance, square at length_17 with a space_5 start margin, is shared by
     * every line icon created.
     */
    private val lineViewLp by lazy {
        val size = mContext.resources.getDimensionPixelSize(R.dimen.length_17)
        LinearLayout.LayoutParams(size, size).apply {
            width = size
            height = size
            marginStart = mContext.resources.getDimensionPixelSize(R.dimen.space_5)
        }
    }

    init {
        addItemType(R.layout.adapter_search_station)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: MetroNearbyStatInfo) {
        helper.getView<TextView>(R.id.tvStationName).text = bean.stat.statname
        // Shown only when the flag equals 1; 0 or any other value hides the icon.
        helper.getView<ImageView>(R.id.ivWc).visibility = if (bean.stat.iswc == 1) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.ivBarrierFree).visibility = if (bean.stat.isbarrierfree == 1) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.ivRecharge).visibility = if (bean.stat.isrecharge == 1) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.ivAtm).visibility = if (bean.stat.isatm == 1) View.VISIBLE else View.GONE
        addLineView(helper.getView(R.id.llLine), bean.stat.linelogosList)
    }

    private fun addLineView(llLine: LinearLayout, lineLogosList: List<String>) {
        // Rows are recycled, so old icons are removed first; otherwise a reused row keeps the
        // previous station's logos. An empty list leaves the container empty.
        llLine.removeAllViews()
        val space = mContext.resources.getDimensionPixelSize(R.dimen.space_2)
        lineLogosList.forEach {
            val ivLine = ImageView(mContext)
            ivLine.scaleType = ImageView.ScaleType.CENTER_INSIDE
            ivLine.layoutParams = lineViewLp
            llLine.addView(ivLine)
            // Each logo string is loaded into its new ImageView, passing the space_2 size to
            // displayRound.
            ImageUtils.getInstance().with(mContext).displayRound(it, space).into(ivLine)
        }
    }
}
