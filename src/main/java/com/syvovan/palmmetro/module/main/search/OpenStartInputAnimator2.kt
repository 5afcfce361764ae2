/*
 * Returns a new 300 ms ValueAnimator without listeners, whose ratio drives the station-setting
 * panel for the start-station keyboard, with each view fetched through requireView per frame.
 */
package com.syvovan.palmmetro.module.main.search

import android.animation.ValueAnimator
import android.support.constraint.ConstraintLayout
import android.widget.LinearLayout
import com.syvovan.palmmetro.R

/**
 * 打开起点站键盘的动画
 */
class OpenStartInputAnimator2(private val fragment: MapSearchStationFragment) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat()
        animator.addUpdateListener { animation ->
            val ratio = animation.animatedValue as Float
            val stationSetting = fragment.requireView().findViewById<ConstraintLayout>(R.id.clStationSetting)
            // Equals (keyboard height minus wheel height) times (1 minus ratio); with keyboard 600
            // and wheel 400 the panel moves from 200 at ratio 0 to 0 at ratio 1.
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
