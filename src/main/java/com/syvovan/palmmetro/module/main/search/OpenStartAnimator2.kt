/*
 * Mirrors the end-station animator for the start-station picker and builds a new 300 ms
 * ValueAnimator per invoke. On each frame, ratio slides the station-setting panel by the wheel
 * height, moves the start close button and the search group right, and widens the begin-station
 * field. Before the first frame, the start listener collapses the end field, chooses cover and
 * arrow from the search group's offset, and relabels the confirm button. When it finishes, the end
 * listener maps the close button's final offset to a fragment status. Every callback calls
 * requireView, so the fragment's view must exist while the animator runs.
 */
package com.syvovan.palmmetro.module.main.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.support.constraint.ConstraintLayout
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.syvovan.palmmetro.R

/**
 * 打开起点站的选择动画
 */
class OpenStartAnimator2(private val fragment: MapSearchStationFragment) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat()
        animator.addUpdateListener { animation ->
            val ratio = animation.animatedValue as Float
            val stationSetting = fragment.requireView().findViewById<ConstraintLayout>(R.id.clStationSetting)
            // The offset is keyboard height minus wheel height times ratio, so keyboard 600 and
            // wheel 400 give 600 at ratio 0 and 200 at ratio 1.
            stationSetting.translationY = fragment.requireView().findViewById<LinearLayout>(R.id.llKeyBoard).height - fragment.requireView().findViewById<ConstraintLayout>(R.id.llWheel).height * ratio
            //起点站关闭的按钮进行移动

            val ivCloseStart = fragment.requireView().findViewById<ImageView>(R.id.ivCloseStart)
            ivCloseStart.translationX = fragment.requireView().findViewById<ImageView>(R.id.ivCloseStart).width * (ratio)
            //起点站的文本内容框进行放大
            val svStartStation = fragment.requireView().findViewById<EditText>(R.id.tvBeginStation)
            val params = svStartStation.layoutParams
            // Interpolates linearly from startWidth to leaveWidth, so startWidth 200, leaveWidth
            // 300 and ratio 0.5 yield 250.
            params.width =
                ((fragment.leaveWidth - fragment.startWidth) * (ratio) + fragment.startWidth).toInt()
            // Setting layoutParams again triggers a layout request, which applies the new width.
            fragment.requireView().findViewById<EditText>(R.id.tvBeginStation).layoutParams = params
            // The shift is positive, unlike the end-station animator: close width 48, iconMargin 8
            // and ratio 1 give +40.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clSearch).translationX =
                    (fragment.requireView().findViewById<ImageView>(R.id.ivCloseStart).width - fragment.iconMargin) * ratio

        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                val stationEnd = fragment.requireView().findViewById<EditText>(R.id.tvEndStation)
                // The end-station field's width is set to 0 before any frame runs.
                stationEnd.layoutParams.width = 0
                val clSearch = fragment.requireView().findViewById<ConstraintLayout>(R.id.clSearch)
                // At zero offset the cover and right arrow appear; at any other offset the cover
                // hides and the switch icon returns.
                if (clSearch.translationX == 0f) {
                    fragment.showOrHideCover(true)
                    fragment.requireView().findViewById<ImageView>(R.id.ivSwitchTips)
                        .setImageResource(R.drawable.pic_map_search_right_arrow)
                } else {
                    fragment.showOrHideCover(false)
                    fragment.requireView().findViewById<ImageView>(R.id.ivSwitchTips)
                        .setImageResource(R.drawable.pic_index_switch_station)
                }
                fragment.requireView().findViewById<Button>(R.id.btnSetStartOrEndStation)
                    .text = "选为起点"
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // A zero final close-button offset gives status 0; any other offset gives 1.
                fragment.setStatus(if (fragment.requireView().findViewById<ImageView>(R.id.ivCloseStart).translationX == 0f) 0 else 1)
            }
        })
        animator.duration = 300
        return animator
    }
}
