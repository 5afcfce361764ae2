/*
 * Lists the options of one filter condition and highlights those whose pid is among the ids parsed
 * from the condition's select string. setAdventureFilter must run before binding so that
 * selectedList matches the filter. setGridLayout switches the options between full-cell width and
 * content width.
 */
package com.syvovan.palmmetro.module.adventure.newest.filter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureFilter
import com.syvovan.palmmetro.service.adventure.response.FilterOption
import com.seldarel.commonlib.base.adapter.SuperAdapter

/**
 * 一个筛选条件的选项；选中的选项id保存在filter的select中，以"#"连接
 */
class AdventureFilterItemAdapter(context: Context) : SuperAdapter<FilterOption>(context) {

    /**
     * Set only through setAdventureFilter, which also rebuilds selectedList.
     */
    var adventureFilter: AdventureFilter? = null
        private set

    /**
     * 当前选中的选项id
     */
    val selectedList: MutableList<String> = mutableListOf()

    /** 网格排列时选项撑满一格，横向滚动时按内容宽度 */
    private var isGridLayout = false

    init {
        addItemType(R.layout.adapter_adventure_filter_item)
    }

    fun setAdventureFilter(filter: AdventureFilter) {
        adventureFilter = filter
        selectedList.clear()
        // Empty pieces are dropped. Example: "3##5" gives [3, 5], and a null select leaves nothing
        // selected.
        filter.select?.split("#")?.filter { !TextUtils.isEmpty(it) }?.let { selectedList.addAll(it) }
    }

    fun setGridLayout(isGrid: Boolean) {
        isGridLayout = isGrid
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: FilterOption) {
        val tv = helper.getView<TextView>(R.id.tvName)
        tv.text = bean.pname
        // Matches the exact pid string and shows the result through the view's selected state.
        tv.isSelected = selectedList.contains(bean.pid)
        tv.layoutParams = tv.layoutParams.apply {
            width = if (isGridLayout) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
