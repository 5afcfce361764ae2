/*
 * A sphere point projected once, at construction, through the given mvpMatrix into pixels. Items
 * are ordered by viewZ.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.opengl.Matrix
import java.util.Random

data class SphereItem(val x: Float, val y: Float, val z: Float, val radius: Int, val mvpMatrix: FloatArray,val position:Int = -1) : Comparable<SphereItem>{
    override fun compareTo(other: SphereItem): Int {
       return viewZ - other.viewZ
    }

    var scale = 1f

    var originScale = 1f

    var alpha = 1f

    var viewX = 0

    var viewY = 0

    var viewZ = 0

    init {

        // Every fourth position gets a random originScale from 0.50 to 0.99, and the rest keep 1.
        if (position % 4 == 0){
            originScale = (50 + Random().nextInt(50))/100f
        }
        val origin = floatArrayOf(x, y, z, 1f)
        var result = FloatArray(4)
        Matrix.multiplyMV(result, 0, mvpMatrix, 0, origin, 0)
        // Divides by w, then scales and offsets by radius. For example, 0.5 with radius 100 gives
        // 150.
        viewX = (result[0] / result[3] * radius).toInt() + radius
        viewY = (result[1] / result[3] * radius).toInt() + radius
        viewZ = (result[2] / result[3] * radius).toInt() + radius
        scale = (result[2] / result[3])
        alpha = 1f
    }
}
