/*
 * Holds one meteor's position, speed, scale and bitmap, and draws that bitmap scaled into a reused
 * rectangle whose top-left corner is the current position.
 */
package com.syvovan.palmmetro.module.adventure.newest.meteor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * 流星类，模型
 */
class MeteorItem(var x: Float,
                 var y: Float,
                 val speed: Float,
                 val scale: Float,
                 val bitmap: Bitmap) {

    val paint by lazy {
        Paint().apply { isAntiAlias = true }
    }

    val rect by lazy { RectF() }

    fun draw(canvas: Canvas) {
        // The drawn size is the bitmap size times scale, so scale 0.8 on a 100px-wide bitmap draws
        // it 80px wide.
        rect.set(x, y, x + bitmap.width * scale, y + bitmap.height * scale)
        canvas.drawBitmap(bitmap, null, rect, paint)
    }
}
