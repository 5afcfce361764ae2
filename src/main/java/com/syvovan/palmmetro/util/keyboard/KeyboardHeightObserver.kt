/*
 * Callback for a new soft keyboard height together with the current orientation.
 */
package com.syvovan.palmmetro.util.keyboard

/**
 * 软键盘观察者
 */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
