/*
 * Builds a new Paint for labels that is anti-aliased, dithered and faux-bold. Its centre alignment
 * makes drawText's x mark the middle of the text.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.Paint

internal object MetroViewPaintLambda : kotlin.jvm.functions.Function0<Paint> {
    override fun invoke(): Paint {
        val paint1 = Paint()
        paint1.isAntiAlias = true
        paint1.isDither = true
        paint1.textAlign = Paint.Align.CENTER
        paint1.isFakeBoldText = true
        return paint1
    }
}
