/*
 * Behaves as a BottomSheetDialog but prints whether each dispatched touch event was consumed to
 * standard output.
 */
package com.syvovan.palmmetro.module.test

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.MotionEvent

class MyBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme){


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val use = super.dispatchTouchEvent(ev)
        println("--------------use:"+use)
        return use
    }

}
