/*
 * Renders the line tabs of the search screen. Positions 0 and 1 show fixed labels, and later
 * positions show each MetroLine's linename. currentIndex marks the selected tab, which is drawn
 * bold, darker and larger. setIndex moves the selection and refreshes only the old and new rows.
 */
package com.syvovan.palmmetro.module.search.main

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.base.adapter.SuperAdapter

class SearchLineAdapter(context: Context) : SuperAdapter<MetroLine>(context){
    /**
     * Starts at 0, so the first tab is selected until setIndex is called.
     */
    private var currentIndex = 0
    init {
        addItemType(R.layout.adapter_search_line)
    }

    override fun convert(position: Int, helper: BaseViewHolder, item: MetroLine) {
        // The first two labels come from position, not item, matching the two placeholder
        // MetroLine entries that SearchMaiPresenter puts at the front.
        val content = when (position){
            0 -> "附近"
            1 -> "全部"
            else -> item.linename
        }
        val tv = helper.getView<TextView>(R.id.tv_name)
        tv.text = content
        if (currentIndex == position) {
            tv.setTypeface(tv.typeface, Typeface.BOLD);
            tv.setTextColor(Color.parseColor("#464646"))
            tv.setTextSize(13f)
        }else{
            tv.setTypeface(Typeface.create(tv.typeface, Typeface.NORMAL));
            tv.setTextColor(Color.parseColor("#a0a3a8"))
            tv.setTextSize(11f)
        }
    }

    fun setIndex(index:Int){
        val old = currentIndex
        currentIndex = index
        notifyItemChanged(old)
        notifyItemChanged(index)
    }
}
