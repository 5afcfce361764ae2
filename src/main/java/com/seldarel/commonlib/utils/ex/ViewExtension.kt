/*
 * Kotlin extensions that change one side of a view's padding, its top margin, or one compound
 * drawable of a TextView. Each reads the current values and writes them back with only that one
 * replaced.
 */
package com.seldarel.commonlib.utils.ex

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * 只改上内边距，其余保持不变
 */
fun View.setPaddingTop(top: Int) {
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

/**
 * 只改下内边距，其余保持不变
 */
fun View.setPaddingBottom(bottom: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

/**
 * 只改上外边距；布局参数不是 MarginLayoutParams 时不做任何事
 */
fun View.setMarginTop(top: Int) {
    // A safe cast: layouts whose params carry no margins leave the view untouched.
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.topMargin = top
    // Assigning layoutParams again makes the view request a new layout, so the changed margin
    // takes effect.
    layoutParams = lp
}

/**
 * 右侧图标，0 表示清除
 */
fun TextView.setDrawableRight(resId: Int) {
    setDrawableRight(if (resId == 0) null else ContextCompat.getDrawable(context, resId))
}

fun TextView.setDrawableRight(drawable: Drawable?) {
    // The array order is left, top, right, bottom.
    val d = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], drawable, d[3])
}

/**
 * 左侧图标，null 表示清除
 */
fun TextView.setDrawableLeft(drawable: Drawable?) {
    val d = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

fun TextView.getDrawableLeft(): Drawable? = compoundDrawables[0]
