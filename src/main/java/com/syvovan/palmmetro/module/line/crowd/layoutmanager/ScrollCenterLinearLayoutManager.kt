/*
 * Makes smoothScrollToPosition stop with the target item centered in the list rather than just
 * visible, by giving each request to a ScrollCenterLinearSmoothScroller.
 */
package com.syvovan.palmmetro.module.line.crowd.layoutmanager

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

//自定義LinearLayoutManager
class ScrollCenterLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    //讓scroll到指定項目置中
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller is built on every call, and the state argument is ignored.
        val linearSmoothScroller: LinearSmoothScroller = ScrollCenterLinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
