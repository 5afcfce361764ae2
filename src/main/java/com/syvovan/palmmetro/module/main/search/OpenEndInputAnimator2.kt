/*
 * Builds a fresh 300 ms ValueAnimator with no listeners, whose ratio moves the station-setting
 * panel for the end-station keyboard, with views fetched through requireView on every frame.
 */
package com.syvovan.palmmetro.module.main.search

import android.animation.ValueAnimator
import android.support.constraint.ConstraintLayout
import android.widget.LinearLayout
import com.syvovan.palmmetro.R

/**
 * 打开终点站键盘的动画
 */
class OpenEndInputAnimator2(private val fragment: MapSearchStationFragment) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat()
        animator.addUpdateListener { animation ->
            val ratio = animation.animatedValue as Float
            val stationSetting = fragment.requireView().findViewById<ConstraintLayout>(R.id.clStationSetting)
            // The offset equals (keyboard height minus wheel height) times (1 minus ratio): with
            // keyboard 600 and wheel 400 it is 200 at ratio 0 and 0 at ratio 1.
            stationSetting.translationY =
                fragment.requireView().findViewById<LinearLayout>(R.id.llKeyBoard).height - fragment.requireView()
                    .findViewById<ConstraintLayout>(R.id.llWheel).height - (fragment.requireView()
                    .findViewById<LinearLayout>(R.id.llKeyBoard).height - fragment.requireView()
                    .findViewById<ConstraintLayout>(R.id.llWheel).height) * ratio
        }
        animator.duration = 300
        return animator
    }
}
