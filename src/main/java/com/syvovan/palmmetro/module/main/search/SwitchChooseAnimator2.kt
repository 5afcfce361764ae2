/*
 * Returns a fresh 300 ms ValueAnimator from ofFloat() with no values or listeners attached.
 */
package com.syvovan.palmmetro.module.main.search

import android.animation.ValueAnimator

/**
 * 切换站点选择动画
 */
object SwitchChooseAnimator2 : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat()
        animator.duration = 300
        return animator
    }
}
