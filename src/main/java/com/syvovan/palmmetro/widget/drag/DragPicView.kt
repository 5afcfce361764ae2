/*
 * Arranges six image tiles in a square and lets the user drag one tile onto another to swap them:
 * one large tile at top-left, two on the right beside it, and three along the bottom.
 * onFinishInflate fixes the tile count at six and appends a full-size DragPicHelperView as a
 * seventh child that covers all the tiles. onMeasure fills regionList with one Rect per child, and
 * onLayout places each child in its Rect. During a drag the helper uses its CallBack to ask this
 * view for regions, children and touch hits; when the finger enters another draggable tile,
 * startSwapAnim slides that tile into the dragged tile's slot and then reorders the children. The
 * public Callback reports swaps, clicks and the end of a drag to the host.
 */
package com.syvovan.palmmetro.widget.drag

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.seldarel.commonlib.utils.AppInfoUtils
import kotlin.math.max
import kotlin.math.min

class DragPicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {


    /**
     * Every call goes through the nullable callback field, so with no callback set nothing can be
     * dragged, and swaps, clicks and drag ends go unreported.
     */
    interface Callback {

        fun canDragView(viewIndex: Int): Boolean

        /**
         * 可交换位置
         */
        fun onSwap(firstIndex: Int, secondIndex: Int)

        /**
         * 拖拽完成后的动画结束，如果交换位置了就是交换位置后的动画结束
         */
        fun onSwapFinishAndThenViewReleased()

        /**
         * position is the tile's current child index, which changes as swaps reorder the children.
         */
        fun onClick(view: ImageView, position: Int)
    }

    var callback: Callback? = null

    /**
     * onFinishInflate pads or trims the inflated children to this count before it appends the
     * helper view.
     */
    private val childNum = 6

    /**
     * One Rect per child in child-index order: seven once inflated, six tiles then the helper.
     * onMeasure fills them, and onLayout, hit-testing and the swap animation read them, so
     * onMeasure needs onFinishInflate to have sized the list first.
     */
    internal val regionList = ArrayList<Rect>()

    /**
     * 100dp in pixels, the side length this view asks for when the parent's measure spec leaves it
     * free.
     */
    private val minLength = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        100f,
        resources.displayMetrics
    ).toInt()

    private val itemPadding by lazy { AppInfoUtils.dp2px(context, 6f) }

    private val drawTouchHelperView by lazy {
        DragPicHelperView(context).apply {
            setCallBack(object : DragPicHelperView.CallBack {
                override fun onSwapFinishAndThenViewReleased() {
                    // If a swap is still animating, this listener is added after the one that
                    // performs the swap, so the host hears of the drag end only once the children
                    // are reordered.
                    if (swapAnimator.isRunning) {
                        //如果当前的动画在执行，那就添加动画执行结束的回调
                        swapAnimator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                callback?.onSwapFinishAndThenViewReleased()
                            }
                        })
                    } else {
                        callback?.onSwapFinishAndThenViewReleased()
                    }
                }

                override fun canDragView(viewIndex: Int): Boolean {
                    // The last child index belongs to the helper view itself, so it can never be
                    // dragged.
                    return if (viewIndex in 0..this@DragPicView.childCount - 2) {
                        callback?.canDragView(viewIndex) ?: false
                    } else {
                        false
                    }
                }

                override fun clickChild(downIndex: Int) {
                    getChild(downIndex)?.performClick()
                }

                override fun getRectByIndex(touchDownIndex: Int): Rect? {
                    return if (touchDownIndex in 0..regionList.size - 1) {
                        regionList[touchDownIndex]
                    } else {
                        null
                    }
                }

                override fun onMove(
                    view: DragPicHelperView,
                    motionEvent: MotionEvent
                ): Boolean {
                    // A touch in the padding gaps between tiles matches no tile region but still
                    // falls inside the helper's full-size region, index 6; -1 is returned only for
                    // touches outside this view.
                    val childIndexWhenTouch = getChildIndexWhenTouch(motionEvent)
                    if (childIndexWhenTouch == -1) {
                        //No contains
                        return false
                    }
                    if (childIndexWhenTouch == view.touchDownIndex) {
                        //same Index
                        return false
                    }
                    //调用canDragView
                    if (callback?.canDragView(
                            childIndexWhenTouch
                        ) == true
                    ) {
                        startSwapAnim(view.touchDownIndex, childIndexWhenTouch)
                        // This returns true even when a swap is already running and startSwapAnim
                        // drops the request.
                        return true
                    }

                    return false
                }

                override fun getChildIndexWhenTouch(motionEvent: MotionEvent): Int {
                    return this@DragPicView.getChildIndexWhenTouch(motionEvent)
                }

                override fun getChild(index: Int): View? {
                    return if (index in 0..this@DragPicView.childCount - 1) {
                        this@DragPicView.getChildAt(index)
                    } else {
                        null
                    }
                }
            })
            // Match parent in both directions; onLayout then gives the helper the whole square.
            layoutParams = LayoutParams(-1, -1)
        }
    }

    /**
     * One animator is shared by every swap; startSwapAnim resets its start Rect, end Rect and
     * listeners each time.
     */
    val swapAnimator by lazy {
        ValueAnimator.ofObject(RectTypeEvaluator(), Rect(), Rect())
            .apply {
                duration = 200
            }
    }

    /**
     * This listener is set on each tile. The cast assumes the tiles are ImageViews, which holds
     * for the tiles onFinishInflate adds.
     */
    private val onClickListener = OnClickListener { view ->
        callback?.onClick(view as ImageView, indexOfChild(view))
    }

    class RectTypeEvaluator : TypeEvaluator<Rect> {
        /**
         * The returned left and top are for the unscaled view: scaled about its centre to the
         * interpolated size, the view lines up with the end rect. For example, with start
         * (204,0,300,96), end (0,0,198,198) and fraction 1, left is 204 + (-204 + 51) = 51; a view
         * 96 wide at 51, scaled to 198 about its centre at 99, spans 0..198.
         */
        override fun evaluate(fraction: Float, startValue: Rect, endValue: Rect): Rect {
            //动画过程中Rect的宽高可能是变化的
            //为了保持scale变化的流畅，我们这里应该相对于中心点计算
            //这里的处理就是动画开始的时候，中心点和最终的中心点
            val left =
                startValue.left + (endValue.left - startValue.left + (endValue.width() - startValue.width()) / 2f) * fraction
            val top =
                startValue.top + (endValue.top - startValue.top + (endValue.height() - startValue.height()) / 2f) * fraction
            val width = (endValue.width() - startValue.width()) * fraction + startValue.width()
            val height =
                (endValue.height() - startValue.height()) * fraction + startValue.height()

            return Rect(
                left.toInt(),
                top.toInt(),
                (left + width).toInt(),
                (top + height).toInt()
            )
        }
    }

    /**
     * 交换 touchDownIndex 和 targetIndex 两个位置的子 View
     */
    private fun swapView(touchDownIndex: Int, targetIndex: Int) {
        val max = max(touchDownIndex, targetIndex)
        val min = min(touchDownIndex, targetIndex)

        //交换Order
        //先把 max 位置的 View 移到 min，原 min 位置的 View 随之后移到 min + 1，再把它移到 max
        val maxChild = getChildAt(max)
        removeView(maxChild)
        addView(maxChild, min, maxChild.layoutParams)

        // After the insert, the view that was at min sits at min + 1. For indices 1 and 4, the two
        // views trade places and children 2 and 3 stay put.
        val minChild = getChildAt(min + 1)
        removeView(minChild)
        addView(minChild, max, minChild.layoutParams)

        // The dragged view now sits at targetIndex and stays hidden, while the tile that moved
        // into touchDownIndex is shown.
        getChildAt(touchDownIndex).visibility = View.VISIBLE
        getChildAt(targetIndex).visibility = View.INVISIBLE

        callback?.onSwap(touchDownIndex, targetIndex)
    }

    /**
     * Clears the animation's transforms so the view draws exactly in its laid-out region again.
     */
    private fun resetAnimView(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
    }

    /**
     * Listeners are removed before end() so that ending early neither performs the pending swap
     * nor fires a deferred drag-end callback.
     */
    private fun stopSwapAnim() {
        swapAnimator.removeAllUpdateListeners()
        swapAnimator.removeAllListeners()
        swapAnimator.end()
    }

    internal fun startSwapAnim(touchDownIndex: Int, touchIndex: Int) {
        // Only one swap runs at a time, and a request made during a run is dropped.
        if (swapAnimator.isRunning) {
            return
        }
        //防御性代码，开启动画的时候停掉所有的监听，防止动画重复触发
        stopSwapAnim()
        // The helper's drag index moves to the target first, because after the swap the dragged
        // view will be at touchIndex.
        drawTouchHelperView.updateTouchDownIndex(touchIndex)
        val downRect = regionList[touchIndex]
        val targetRect = regionList[touchDownIndex]
        // Ratio of the vacated slot's width to the moving tile's width, for example 198/96 when a
        // right-column tile moves into the large slot.
        val downRectScaleRatio = targetRect.width() * 1f / downRect.width()
        swapAnimator.setObjectValues(downRect, targetRect)
        swapAnimator.addUpdateListener {
            val evaluatedValue = it.animatedValue as Rect

            // Translation is measured from the tile's own region, so at fraction 1 it carries the
            // view through the evaluator's full offset.
            getChildAt(touchIndex).translationX = (evaluatedValue.left - downRect.left).toFloat()
            getChildAt(touchIndex).translationY = (evaluatedValue.top - downRect.top).toFloat()
            // Scale grows linearly from 1 to the ratio about the view's default centre pivot,
            // which is what the evaluator's left and top assume.
            getChildAt(touchIndex).scaleX =
                1f + (downRectScaleRatio - 1f) * it.animatedFraction
            getChildAt(touchIndex).scaleY = getChildAt(touchIndex).scaleX
        }
        swapAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Transforms are cleared before swapView so the reordered views carry no leftover
                // offset or scale into their new regions.
                getChildAt(touchDownIndex).apply { resetAnimView(this) }
                getChildAt(touchIndex).apply { resetAnimView(this) }
                swapView(touchDownIndex, touchIndex)
                //只隐藏当前按下的位置，其余全部可见
                (0 until childCount).forEach {
                    if (it != drawTouchHelperView.touchDownIndex) getChildAt(it).visibility =
                        View.VISIBLE
                    else getChildAt(it).visibility = View.INVISIBLE
                }
            }
        })
        swapAnimator.start()
    }

    /**
     * The first region that contains the point wins; the tiles are checked before the helper's
     * full-size region, which is last.
     */
    internal fun getChildIndexWhenTouch(event: MotionEvent): Int {
        regionList.forEachIndexed { index, rect ->
            if (rect.contains(event.x.toInt(), event.y.toInt())) {
                return index
            }
        }
        return -1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount < childNum) {
            for (index in 0 until childNum - childCount) {
                addView(ImageView(context).apply {
                    layoutParams = LayoutParams(-1, -1)
                })
            }
        } else if (childCount > childNum) {
            for (index in 0 until childCount - childNum) {
                // Removes from the end, so the first six inflated children are kept.
                removeViewAt(childCount - 1)
            }
        }


        for (i in 0 until childNum) {
            getChildAt(i).apply {
                setOnClickListener(onClickListener)
            }
        }
        // Added after the click listeners are set, so it gets none; as the last child it is drawn
        // above the tiles and is offered touches first.
        addView(drawTouchHelperView)
        regionList.clear()
        //添加子数组位置的缓存
        for (i in 0 until childCount) {
            regionList.add(Rect())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //最外层 正方形布局
        val find =
            max(resolveSize(minLength, widthMeasureSpec), resolveSize(minLength, heightMeasureSpec))
        setMeasuredDimension(find, find)
        val childWidthSpec = MeasureSpec.makeMeasureSpec(find, MeasureSpec.EXACTLY)
        // Every child is measured at the full side, but onLayout places each child by its region
        // instead.
        measureChildren(childWidthSpec, childWidthSpec)
        // With side 300 and padding 6, childRect is 96. Region 0 is then 0,0,198,198, region 1 is
        // 204,0,300,96 and region 2 is 204,102,300,198.
        val childRect = (measuredWidth - itemPadding * 2) / 3

        //含padding
        regionList[0].set(
            0, 0, measuredWidth - childRect - itemPadding , measuredHeight - childRect - itemPadding
        )
        regionList[1].set(
            measuredWidth - childRect, 0, measuredWidth, childRect
        )

        regionList[2].set(
            measuredWidth - childRect,
            childRect + itemPadding,
            measuredWidth,
            childRect * 2 + itemPadding
        )

        // The width left of the last column, minus two paddings, is halved for the bottom row.
        // With side 300, region 3 is 0,204,96,300, region 4 is 102,204,198,300 and region 5 is
        // 204,204,300,300.
        regionList[3].set(
            0, measuredHeight - childRect, (measuredWidth - childRect - itemPadding * 2) / 2, measuredHeight
        )

        regionList[4].set(
            measuredWidth - childRect - itemPadding - (measuredWidth - childRect - itemPadding * 2) / 2,
            measuredHeight - childRect, measuredWidth - childRect - itemPadding, measuredHeight
        )

        regionList[5].set(
            measuredWidth - childRect, measuredHeight - childRect, measuredWidth, measuredHeight
        )
        //最后一个是触摸辅助 View，占满整个区域用来响应事件
        regionList[6].set(
            0, 0, measuredWidth, measuredHeight
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Child i gets regionList[i], so each view's slot follows child order, which swapView
        // changes.
        for (i in 0 until childCount) {
            regionList[i].also {
                getChildAt(i).layout(
                    it.left,
                    it.top,
                    it.right,
                    it.bottom
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Abandons any running swap without applying it, since stopSwapAnim removes its listeners
        // first.
        stopSwapAnim()
    }

}
