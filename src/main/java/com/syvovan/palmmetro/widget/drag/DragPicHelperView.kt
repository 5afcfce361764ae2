package com.syvovan.palmmetro.widget.drag

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Transparent view laid over all slots of DragPicView. It takes every touch: a short tap is passed
 * on as a click of the slot under the finger; a drag hides that slot and draws a snapshot of it
 * under the finger, asking the owner on each move whether to swap. On release the snapshot flies
 * back to the slot the image now belongs to, and the slot is shown again.
 */
class DragPicHelperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface CallBack {
        /**
         * Called last, after the fly-back has finished and the slot is visible again.
         */
        fun onSwapFinishAndThenViewReleased()

        fun canDragView(viewIndex: Int): Boolean

        fun clickChild(downIndex: Int)

        /**
         * Null when there is no rect for the index; release then shows the slot at once, with no
         * animation.
         */
        fun getRectByIndex(touchDownIndex: Int): Rect?

        /**
         * Returns true when the move made the owner start a swap.
         */
        fun onMove(view: DragPicHelperView, motionEvent: MotionEvent): Boolean

        /**
         * Must return -1 when the touch is on no slot; this view then declines the gesture.
         */
        fun getChildIndexWhenTouch(motionEvent: MotionEvent): Int

        fun getChild(index: Int): View?
    }

    private var callBack: CallBack? = null

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    /**
     * Slot the dragged image currently belongs to; -1 when nothing is pressed.
     */
    var touchDownIndex = -1
        private set

    /**
     * The owner calls this after a swap, so release flies the snapshot to the image's new slot.
     */
    fun updateTouchDownIndex(index: Int) {
        touchDownIndex = index
    }

    /**
     * Finger travel below this stays a tap, so small jitter does not start a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * FILTER_BITMAP smooths the snapshot while it is scaled into a target rect of a different size
     * during the fly-back.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    /** Snapshot of the dragged slot, drawn at dragRect. */
    private var dragBitmap: Bitmap? = null
    private val dragRect = RectF()
    /** dragRect at the moment of the press, moved by the finger offset. */
    private val startRect = RectF()

    private var releaseAnimator: ValueAnimator? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a callback no touch is taken, and events pass on to other views.
        val cb = callBack ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press while the release animation still runs finishes that drag first.
                releaseAnimator?.end()
                downX = event.x
                downY = event.y
                isDragging = false
                val index = cb.getChildIndexWhenTouch(event)
                touchDownIndex = index
                // Returning false on a press outside every slot declines the whole gesture, so the
                // later move and up events never arrive here.
                return index != -1
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchDownIndex == -1) return false
                if (!isDragging) {
                    // Still inside the slop on both axes: the gesture may yet be a tap, so the
                    // event is consumed and nothing moves.
                    if (Math.abs(event.x - downX) < touchSlop && Math.abs(event.y - downY) < touchSlop) {
                        return true
                    }
                    // If the slot cannot be dragged, later moves try again, and an up still counts
                    // as a click.
                    if (!startDrag(cb)) {
                        return true
                    }
                }
                // Offset by the total finger travel since the press, e.g. a press at (100,100)
                // moved to (130,90) shifts the snapshot 30 right and 10 up.
                dragRect.set(startRect)
                dragRect.offset(event.x - downX, event.y - downY)
                invalidate()
                // The owner decides on swaps here and reports a new slot through
                // updateTouchDownIndex.
                cb.onMove(this, event)
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (touchDownIndex == -1) return false
                if (isDragging) {
                    release(cb)
                } else {
                    // No drag ever started: the gesture is a click on the pressed slot.
                    cb.clickChild(touchDownIndex)
                    touchDownIndex = -1
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag still flies back so the hidden slot reappears; a cancelled tap
                // sends no click.
                if (isDragging) {
                    release(cb)
                } else {
                    touchDownIndex = -1
                }
                return true
            }
        }
        // Other actions, such as extra pointers, get the default View handling.
        return super.onTouchEvent(event)
    }

    /**
     * Takes the snapshot of the pressed slot and hides the slot; slots the owner refuses, and
     * slots not laid out yet, are not dragged.
     */
    private fun startDrag(cb: CallBack): Boolean {
        if (!cb.canDragView(touchDownIndex)) return false
        val child = cb.getChild(touchDownIndex) ?: return false
        val rect = cb.getRectByIndex(touchDownIndex) ?: return false
        // A zero-sized child would make createBitmap throw.
        if (child.width <= 0 || child.height <= 0) return false
        val bitmap = Bitmap.createBitmap(child.width, child.height, Bitmap.Config.ARGB_8888)
        // The snapshot is drawn before the slot is hidden below.
        child.draw(Canvas(bitmap))
        // Frees an older snapshot's memory now, before it is replaced.
        dragBitmap?.recycle()
        dragBitmap = bitmap
        startRect.set(rect)
        dragRect.set(rect)
        child.visibility = View.INVISIBLE
        isDragging = true
        // Keeps scrolling parents from taking over the gesture once a drag has started.
        parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }

    /**
     * Animates the snapshot into the slot of touchDownIndex, then shows that slot and tells the
     * owner the drag is over.
     */
    private fun release(cb: CallBack) {
        // Cleared first, so a press during the fly-back is not treated as a drag.
        isDragging = false
        val target = cb.getRectByIndex(touchDownIndex)
        if (target == null) {
            // With no target rect, the slot is shown and the owner told right away.
            finishRelease(cb)
            return
        }
        // Copies are taken so the update listener, which rewrites dragRect, keeps a fixed start.
        val from = RectF(dragRect)
        val to = RectF(target)
        releaseAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener {
                val f = it.animatedFraction
                // Linear between the rects by the animated fraction, e.g. a left edge going from 0
                // to 100 is at 50 when the fraction is 0.5.
                dragRect.set(
                    from.left + (to.left - from.left) * f,
                    from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f,
                    from.bottom + (to.bottom - from.bottom) * f
                )
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared before finishRelease, so a later end() or cancel() finds no animator
                    // and does not finish the drag twice.
                    releaseAnimator = null
                    finishRelease(cb)
                }
            })
            start()
        }
    }

    private fun finishRelease(cb: CallBack) {
        // Uses the current touchDownIndex, which a swap may have changed, so the slot that now
        // holds the image reappears.
        cb.getChild(touchDownIndex)?.visibility = View.VISIBLE
        touchDownIndex = -1
        dragBitmap?.recycle()
        dragBitmap = null
        invalidate()
        // Called only after the slot is visible and the snapshot is gone.
        cb.onSwapFinishAndThenViewReleased()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = dragBitmap ?: return
        // A recycled bitmap cannot be drawn, so it is skipped.
        if (bitmap.isRecycled) return
        canvas.drawBitmap(bitmap, null, dragRect, paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling a running fly-back also reaches onAnimationEnd, so finishRelease still runs.
        releaseAnimator?.cancel()
        releaseAnimator = null
        // Frees the snapshot's memory once the view leaves the window.
        dragBitmap?.recycle()
        dragBitmap = null
    }
}
