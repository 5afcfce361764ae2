/*
 * Spaces and paints the dividers under each row of a chat settings RecyclerView. getItemOffsets
 * reserves a strip below every item: 8dp after adapter positions 0 and 2, and the default divide
 * height everywhere else. onDrawOver then paints that strip for each visible child with one shared
 * lazy paint, whose color is set again before every draw.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.AppInfoUtils

class ChatSettingDivide(val context: Context) : RecyclerView.ItemDecoration(){

    /** 分割线的颜色 */
    private val lineColor by lazy { ContextCompat.getColor(context, R.color.color_e0e0e0) }

    /** 画笔 */
    private val paint by lazy {
        val p = Paint()
        p.isAntiAlias = true
        p
    }

    /** 大块的分割尺寸 */
    private val bigDivide by lazy { AppInfoUtils.dp2px(context, 8f) }

    /** 小分割尺寸 */
    private val littleDivide by lazy { context.resources.getDimensionPixelSize(R.dimen.default_divide_height) }

    /** 小分割线的左边距 */
    private val littleDivideMargin by lazy { AppInfoUtils.dp2px(context, 16f) }



    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val arrayPosition = parent.getChildAdapterPosition(view)

        // Positions 0 and 2 get the big 8dp gap. Every other position, the last one included,
        // reserves littleDivide below it.
        when(arrayPosition){
            0,2 -> outRect.set(0,0,0,bigDivide)
            else -> outRect.set(0,0,0,littleDivide)

        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Only children attached to the RecyclerView are visited. Each strip starts at
        // child.bottom and is as tall as the gap getItemOffsets reserved for that row.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val arrayPosition = parent.getChildAdapterPosition(child)
            when(arrayPosition){
                0, 2 -> {
                    paint.color = lineColor
                    c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + bigDivide).toFloat(), paint)
                }
                // This branch is checked after 0 and 2, so in a list of three items the last row
                // (position 2) still gets the big gray block. Otherwise the last row keeps its
                // reserved littleDivide gap, but nothing is painted in it.
                state.itemCount-1 ->{
                    //最后一个的分割线不画
                }
                else ->{
                    // A white strip is drawn first, then the gray line starting littleDivideMargin
                    // in from the left. A row whose left edge is x=0 shows white for its first
                    // 16dp and the line from there to its right edge.
                    paint.color = Color.WHITE
                    c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + littleDivide).toFloat(), paint)
                    paint.color = lineColor
                    c.drawRect(child.left.toFloat() + littleDivideMargin, child.bottom.toFloat(), child.right.toFloat(), (child.bottom + littleDivide).toFloat(), paint)
                }
            }


        }
    }
}
