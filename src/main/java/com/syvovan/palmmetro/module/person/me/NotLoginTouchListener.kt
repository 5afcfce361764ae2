/*
 * Returns true for every touch, so the logged-out overlay consumes it and the views beneath never
 * receive it.
 */
package com.syvovan.palmmetro.module.person.me

import android.view.MotionEvent
import android.view.View

/**
 * 拦截未登录蒙层上的所有触摸事件
 */
internal object NotLoginTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }
}
