/*
 * Exposes screen width and height in pixels as top-level Kotlin functions and again through a
 * companion object; all four forward to AppInfoUtils.
 */
package com.seldarel.commonlib.utils.ex

import android.content.Context
import com.seldarel.commonlib.utils.AppInfoUtils

/**
 * 屏幕宽高（像素）
 */
fun getScreenWidth(context: Context): Int = AppInfoUtils.getScreenWidth(context)

fun getScreenHeight(context: Context): Int = AppInfoUtils.getScreenHeight(context)

/**
 * Java callers reach the same helpers through ScreenExtension.Companion.
 */
class ScreenExtension {
    // Same forwarding as the top-level functions, so both paths return identical values.
    companion object {
        fun getScreenWidth(context: Context): Int = AppInfoUtils.getScreenWidth(context)

        fun getScreenHeight(context: Context): Int = AppInfoUtils.getScreenHeight(context)
    }
}
