/*
 * Sizes one to three image children side by side in a single row, separated by a fixed gap, with
 * the row height derived from the available width. setData rebuilds the children from a list of
 * image addresses. onMeasure then sizes the row and each child by child count, and onLayout places
 * the children left to right using those measured sizes.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import com.seldarel.commonlib.image.ImageUtils
import com.seldarel.commonlib.utils.AppInfoUtils

class EvenPicLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr){
    /**
     * Gap between neighbouring images in pixels: 14dp converted with the display density,
     * truncated, and computed on first use.
     */
    private val divide: Int by lazy {
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics)
                .toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base call fixes measuredWidth from the parent's width spec; each branch derives the
        // row height from that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val totalWidth = measuredWidth
        when (childCount) {
            0 -> setMeasuredDimension(0, 0)
            1 -> {
                // A lone image spans the full width at a 331:172 ratio, e.g. width 331 gives
                // height 172.
                val ivyHeight = totalWidth * 172f / 331
                measureChildren(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ivyHeight.toInt(), MeasureSpec.EXACTLY))
                setMeasuredDimension(totalWidth, ivyHeight.toInt())
            }
            2 -> {
                // Two images share the width minus one gap. E.g. width 1080 with a 42px gap gives
                // 519px each, and the height is 519 * 106 / 158 = 348 after truncation.
                val ivyWidth = (totalWidth - divide) / 2
                val ivyHeight = (ivyWidth * 106f / 158).toInt()
                measureChildren(MeasureSpec.makeMeasureSpec(ivyWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ivyHeight, MeasureSpec.EXACTLY))
                setMeasuredDimension(totalWidth, ivyHeight)
            }
            3 -> {
                // Three images share the width minus two gaps at a 100:67 ratio, e.g. (1080 - 84)
                // / 3 = 332 wide and 222 high.
                val ivyWidth = (totalWidth - divide * 2) / 3
                val ivyHeight = (ivyWidth * 67f / 100).toInt()
                measureChildren(MeasureSpec.makeMeasureSpec(ivyWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(ivyHeight, MeasureSpec.EXACTLY))
                setMeasuredDimension(totalWidth, ivyHeight)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        when (childCount) {
            0 -> {
            }
            1 -> {
                getChildAt(0).layout(0, 0, measuredWidth, measuredHeight)
            }
            else -> {
                // Each child is stretched to the row height and advanced by its own measured width
                // plus the gap.
                var left = 0
                for (i in 0 until childCount) {
                    val item = getChildAt(i)
                    item.layout(left, 0, left + item.measuredWidth, measuredHeight)
                    left += item.measuredWidth + divide
                }
            }
        }
    }

    fun setData(picList: List<String>?, callback: Callback) {
        // Old images are always removed first, so a null list leaves the view empty.
        removeAllViews()
        if (picList == null) return
        for (i in picList.indices) {
            val item = ImageView(context)
            // The lambda captures the loop index, so the callback reports the tapped image's
            // position in picList.
            val vListener = OnClickListener{
                callback.click(i)
            }
            item.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            item.setOnClickListener(vListener)
            addView(item)
            ImageUtils.getInstance()
                    .with(context)
                    .displayRound(picList[i], AppInfoUtils.dp2px(context, 4f))
                    .into(item)
        }
    }

    interface Callback{
        fun click(position: Int)
    }
}
