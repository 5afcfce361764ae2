package com.seldarel.commonlib.utils.ex

import android.animation.Animator

/**
 * 只在动画已开始时 end，避免 end 一个未开始的动画把它跳到终点并回调结束
 */
fun Animator.endSafe() {
    // isStarted is also true during a start delay, so a pending animation is ended as well.
    if (isStarted) {
        end()
    }
}
