/*
 * Slides the attached child out of view when nested content scrolls with positive dy, and slides
 * it back when dy is negative, by animating translationY over 200 ms. Every vertical nested scroll
 * is accepted. onNestedPreScroll records the child and picks hide or show from the sign of dy.
 * isShow prevents restarting the same animation on every scroll event. A single lazily built
 * ValueAnimator serves both directions; it is cancelled before each restart and when the behavior
 * is detached.
 */
package com.syvovan.palmmetro.module.person.me

import android.animation.ValueAnimator
import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View

class MeSendDynamicBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {


    /**
     * The update listener writes to the view field, which holds the last child seen in
     * onNestedPreScroll, rather than to a captured parameter.
     */
    val anim by lazy {
        ValueAnimator.ofFloat().apply {
            addUpdateListener {
                val floatValue = it.animatedValue as Float
                view?.translationY = floatValue
            }
            duration = 200
        }
    }

    private var isShow = true

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Only vertical nested scrolls are claimed; any other axis falls back to the default
        // behavior.
        return if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) true else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    private var view: View? = null
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        view = child
        when {
            // When dy is 0, neither branch runs and the child stays where it is.
            dy > 0 -> hide(child)
            dy < 0 -> show(child)
        }
    }

    private fun hide(view: View) {
        if (!isShow) return
        isShow = false
        cancel()
        // The animation starts from the current translationY, so reversing mid-slide continues
        // from the current position. The end value is three times the measured height; for
        // example, a 56 px child moves to 168 px.
        anim.setFloatValues(view.translationY, (view.measuredHeight * 3).toFloat())
        anim.start()
    }

    private fun show(view: View) {
        if (isShow) return
        isShow = true
        cancel()
        anim.setFloatValues(view.translationY, 0F)
        anim.start()
    }

    private fun cancel() {
        anim.cancel()
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        cancel()
    }
}
