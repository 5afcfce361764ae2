/*
 * Builds a fresh 300 ms ValueAnimator on each invoke. Its animated float, read as ratio, drives
 * the end-station picker: on every frame it slides the station-setting panel by the wheel height,
 * shifts the end close button and the search group left, and widens the end-station field. The
 * start listener reads the search group's current offset to choose cover visibility and the switch
 * icon, and it relabels the confirm button. The end listener turns the close button's final offset
 * into a status for the fragment. Views are looked up through requireView in every callback, so
 * the animator must only run while the fragment has a view.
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
 * 打开终点站选择的动画
 */
class OpenEndAnimator2(private val fragment: MapSearchStationFragment) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val animator = ValueAnimator.ofFloat()
        animator.addUpdateListener { animation ->
            val ratio = animation.animatedValue as Float
            val stationSetting = fragment.requireView().findViewById<ConstraintLayout>(R.id.clStationSetting)
            // The panel offset is keyboard height minus wheel height times ratio: with keyboard
            // 600 and wheel 400 it is 600 at ratio 0 and 200 at ratio 1.
            stationSetting.translationY = fragment.requireView().findViewById<LinearLayout>(R.id.llKeyBoard).height - fragment.requireView().findViewById<ConstraintLayout>(R.id.llWheel).height * ratio
            //终点站关闭的按钮进行移动

            val ivCloseStart = fragment.requireView().findViewById<ImageView>(R.id.ivCloseEnd)
            ivCloseStart.translationX = -fragment.requireView().findViewById<ImageView>(R.id.ivCloseEnd).width * (ratio)


            //终点站的文本内容框进行放大
            val svStartStation = fragment.requireView().findViewById<EditText>(R.id.tvEndStation)
            val params = svStartStation.layoutParams
            params.width =
                ((fragment.leaveWidth - fragment.startWidth) * (ratio) + fragment.startWidth).toInt()
            // Reassigning layoutParams makes the view request a new layout, so the changed width
            // shows on this frame.
            fragment.requireView().findViewById<EditText>(R.id.tvEndStation).layoutParams = params
            // The search group moves left by the close button width less iconMargin: width 48,
            // margin 8 and ratio 1 give -40.
            fragment.requireView().findViewById<ConstraintLayout>(R.id.clSearch).translationX =
                    (-fragment.requireView().findViewById<ImageView>(R.id.ivCloseEnd).width + fragment.iconMargin) * ratio

        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                val stationBegin = fragment.requireView().findViewById<EditText>(R.id.tvBeginStation)
                stationBegin.layoutParams.width = 0
                val clSearch = fragment.requireView().findViewById<ConstraintLayout>(R.id.clSearch)
                // A zero offset means the search group is at rest, so the cover and left arrow are
                // shown; otherwise the cover is hidden and the switch icon is restored.
                if (clSearch.translationX == 0f) {
                    fragment.showOrHideCover(true)
                    fragment.requireView().findViewById<ImageView>(R.id.ivSwitchTips)
                        .setImageResource(R.drawable.pic_map_search_left_arrow)
                } else {
                    fragment.showOrHideCover(false)
                    fragment.requireView().findViewById<ImageView>(R.id.ivSwitchTips)
                        .setImageResource(R.drawable.pic_index_switch_station)
                }
                fragment.requireView().findViewById<Button>(R.id.btnSetStartOrEndStation)
                    .text = "选为终点"
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // A close button left at zero offset (ratio ended at 0) maps to status 0, and any
                // other offset maps to 2.
                fragment.setStatus(if (fragment.requireView().findViewById<ImageView>(R.id.ivCloseEnd).translationX == 0f) 0 else 2)
            }
        })
        animator.duration = 300
        return animator
    }
}
