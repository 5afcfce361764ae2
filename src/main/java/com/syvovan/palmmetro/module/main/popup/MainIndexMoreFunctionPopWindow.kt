package com.syvovan.palmmetro.module.main.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvovan.palmmetro.R
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener

/**
 * Grid of the map screen's further functions (IndexFunctionHelper.getData()), four per row; a tap
 * closes the popup and hands the function to the listener.
 */
class MainIndexMoreFunctionPopWindow(
    private val activity: Activity,
    private val listener: OnOperationListener
) : PopupWindow(activity) {

    interface OnOperationListener {
        /** Whether the scenic spot layer is on, shown as the selected state of its icon. */
        fun judgeScenicSpotIsOpen(): Boolean

        fun onClickFunction(bean: IndexFunctionBean)
    }

    private val adapter = MainIndexMoreFunAdapter(activity, listener)

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_win_main_index_more_fun, null)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        contentView.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = GridLayoutManager(activity, 4)
            this.adapter = this@MainIndexMoreFunctionPopWindow.adapter
            addOnItemTouchListener(object : OnItemClickListener() {
                override fun SimpleOnItemClick(quickAdapter: BaseQuickAdapter<*>?, view: View?, position: Int) {
                    val bean = this@MainIndexMoreFunctionPopWindow.adapter.data[position]
                    dismiss()
                    StatisticsManager.clickIndexMoreFunction(IndexFunctionHelper.getFunctionName(bean))
                    listener.onClickFunction(bean)
                }
            })
        }
    }

    fun show(anchor: View) {
        StatisticsManager.clickIndexMoreButton()
        adapter.resetData(IndexFunctionHelper.getData())
        showAsDropDown(anchor)
    }
}
