/*
 * Binds a list of filter categories, where each row holds its own nested list of options that the
 * user taps to choose from. initViewHolder gives each row's nested list its adapter and tap
 * handler once. convert then rebinds that adapter to the row's filter and chooses a grid or a
 * horizontal line for the options. A tap only computes the new selection and reports it through
 * OnOperationListener. The stored choice changes only when updateChoose writes it back into the
 * matching filter and redraws that row.
 */
package com.syvovan.palmmetro.module.adventure.newest.filter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.AdventureFilter
import com.syvovan.palmmetro.service.adventure.response.FilterOption
import com.seldarel.commonlib.base.adapter.SuperAdapter
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.StringUtil
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView
import com.seldarel.commonlib.widget.recyclerview.divide.GridDivide
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

class AdventureFilterAdapter(val context: Context, val listener: OnOperationListener) : SuperAdapter<AdventureFilter>(context) {

    init {
        addItemType(R.layout.adapter_adventure_filter)
    }

    override fun convert(position: Int, helper: BaseViewHolder, bean: AdventureFilter) {
        helper.setText(R.id.tvCategory, bean.sname)
        // The casts rely on initViewHolder having installed an AdventureFilterItemAdapter;
        // rebinding it replaces whatever a recycled holder showed before.
        helper.getView<IvyRecyclerView>(R.id.rvFilter).apply{
            (adapter as AdventureFilterItemAdapter).setAdventureFilter(bean)
            (adapter as AdventureFilterItemAdapter).resetData(bean.option)
            // A recycled holder still carries the decoration from its previous binding, and
            // removing it keeps gaps from stacking.
            if (itemDecorationCount > 0) removeItemDecorationAt(0)
            // Three or fewer options fill one grid row with one column per option, e.g. 2 options
            // give 2 columns with 7dp gaps. A null or empty list still gets one column, since the
            // span count is at least 1. More than three options scroll horizontally instead.
            if ((bean.option?.size ?: 1) <= 3) {
                layoutManager = GridLayoutManager(this@AdventureFilterAdapter.context, (bean.option?.size ?: 1).coerceAtLeast(1))
                (adapter as AdventureFilterItemAdapter).setGridLayout(true)
                addItemDecoration(
                        GridDivide((bean.option?.size ?: 1).coerceAtLeast(1), AppInfoUtils.dp2px(this@AdventureFilterAdapter.context, 7f),
                                false)
                )
            }else{
                layoutManager = LinearLayoutManager(this@AdventureFilterAdapter.context, RecyclerView.HORIZONTAL, false)
                (adapter as AdventureFilterItemAdapter).setGridLayout(false)

                addItemDecoration(
                        LineDivide(AppInfoUtils.dp2px(this@AdventureFilterAdapter.context, 7f), RecyclerView.HORIZONTAL)
                )
            }

        }

    }

    override fun initViewHolder(helper: BaseViewHolder, viewType: Int) {
        super.initViewHolder(helper, viewType)
        helper.getView<IvyRecyclerView>(R.id.rvFilter).apply{
            // convert replaces this layout manager on every bind.
            layoutManager = LinearLayoutManager(this@AdventureFilterAdapter.context, RecyclerView.HORIZONTAL, false)
            adapter = AdventureFilterItemAdapter(this@AdventureFilterAdapter.context)
            addOnItemTouchListener(object: OnItemClickListener() {
                override fun SimpleOnItemClick(adapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                    if (adapter is AdventureFilterItemAdapter) {
                        val option = (adapter.data[position]) as FilterOption
                        // The tap works on a copy of the selection, so adapter.selectedList stays
                        // unchanged until the listener calls updateChoose.
                        val resultSelected = mutableListOf<String>().also {
                            it.addAll(adapter.selectedList)
                        }

                        adapter.adventureFilter?.run {
                            if (isSingleChoose){ //单选
                                if (resultSelected.contains(option.pid)) {//已选中，忽略
                                    return@run
                                }
                                // In single choice, the tapped option's pid replaces the whole
                                // selection.
                                resultSelected.clear()
                                resultSelected.add(option.pid)
                            }else{ //复选
                                if (resultSelected.contains(option.pid)){ //再次点击已选中项，取消选中
                                    if (resultSelected.size == 1){//全部取消时，不可取消
                                        return@run
                                    }
                                    resultSelected.remove(option.pid)
                                }else{
                                    resultSelected.add(option.pid)
                                }
                            }
                            // Reached only when the selection actually changed. return@run skips
                            // the report for a tap on the already chosen single option, or on the
                            // last remaining multi-choice option.
                            listener.onChooseChange(resultSelected, this)
                        }
                    }
                }

            })
        }
    }

    fun updateChoose(selectedList: MutableList<String>, adventureFilter: AdventureFilter) {
        // Only the first filter with a matching skey is changed. Its select is rebuilt from the
        // ids through StringUtil.splitJointList with a "#" separator. No match leaves everything
        // untouched.
        data.forEachIndexed { index, filter ->
            if (filter.skey == adventureFilter.skey){
                //更新数据
                filter.select = StringUtil.splitJointList("#", selectedList)
                //刷新UI
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Receives the proposed selection for a filter; passing it to updateChoose stores it and
     * redraws the row.
     */
    interface OnOperationListener {
        fun onChooseChange(selectedList: List<String>, adventureFilter: AdventureFilter)
    }
}
