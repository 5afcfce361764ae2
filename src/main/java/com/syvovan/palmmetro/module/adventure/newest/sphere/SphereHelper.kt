/*
 * Places adapter items on a unit sphere, projects them to pixels and keeps the rotation state. The
 * constructor fixes a perspective and a camera at z=4 looking at the origin in mvMatrix. rotate
 * accumulates drags into modelMatrix and rebuilds mvpMatrix. initData builds SphereItem objects
 * that project through the current mvpMatrix, then rescales and sorts them.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.opengl.Matrix

class SphereHelper{
    /**
     * Half the view's measured width, set by initData, and used as the pixel radius.
     */
    var radius = 0

    // 透视矩阵
    private val perspectiveMatrix = FloatArray(16)
    // 模型矩阵
    private val modelMatrix = FloatArray(16)

    // 视图矩阵
    private val viewMatrix = FloatArray(16)

    // 模型视图投影矩阵
    private val mvpMatrix = FloatArray(16)
    // 不含模型矩阵的视图投影矩阵
    private val mvMatrix = FloatArray(16)

    val data = arrayListOf<SphereItem>()

    private val tempMatrix = FloatArray(16)

    init {

        Matrix.setIdentityM(perspectiveMatrix, 0)
        // 视图体为正方形
        Matrix.perspectiveM(perspectiveMatrix, 0, 45f, 1f, -1f, 10f)

        // 视图矩阵是一个单位矩阵
        Matrix.setIdentityM(viewMatrix, 0)
        // 指定系统默认相机坐标系和相机位置
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 4f, 0f, 0f, 0f, 0f, 1f, 0f)
        // 计算出两个的组合矩阵
        Matrix.multiplyMM(mvMatrix, 0, perspectiveMatrix, 0, viewMatrix, 0)

        // 初始化时，这里的矩阵是单位矩阵
        Matrix.setIdentityM(modelMatrix, 0)
        // 计算两个矩阵的组合矩阵
        Matrix.multiplyMM(mvpMatrix, 0, mvMatrix, 0, modelMatrix, 0)
    }

    fun initData(adapter: SphereAdapter, sphereView: SphereView) {
        radius = sphereView.measuredWidth / 2
        data.clear()
        /**
         * 应放置的圈数
         */
        val line = adapter.getLine()
        /**
         * 应放置的序号
         */
        var n = 0
        /**
         * 单圈放置number个
         */
        val number = adapter.getCount() / line

        // Leftover items when the count does not divide evenly all go to the middle ring.
        val last = adapter.getCount() % line

        val mid = line / 2

        var minZ = 0f
        var maxZ = 0f
        var flag = false

        for (hIndex in 0 until line) {

            val count: Int = if (hIndex == mid) {
                number + last
            } else {
                number
            }

            // Rings sit at evenly spaced latitudes. For example, 5 rings give a 30-degree step, so
            // after the -90 offset they fall at -60, -30, 0, 30 and 60 degrees.
            val stackStep = 180 / (line + 1)
            // A ring whose count is zero is skipped, which happens when getCount()
            // is below getLine().
            if (count == 0) continue
            // Integer division: with 7 items the step is 51 degrees, so the spacing is only
            // roughly even.
            val sectorStep = 360 / count

            val stackA = Math.toRadians((stackStep * (hIndex + 1) - 90).toDouble())

            for (i in 0 until count) {

                val sectorA = Math.toRadians((sectorStep * i).toDouble())

                val xR: Double = 1 * Math.cos(stackA)
                val zR: Double = 1 * Math.sin(stackA)

                val x: Double = xR * Math.cos(sectorA)
                val y: Double = zR
                val z: Double = 1 * Math.cos(stackA) * -Math.sin(sectorA)

                val sphereItem = SphereItem(x.toFloat(), y.toFloat(), z.toFloat(), radius, mvpMatrix, n++)
                data.add(sphereItem)
                // Tracks the smallest and largest projected depth, seeded by the first item.
                if (!flag) {
                    minZ = sphereItem.scale
                    maxZ = sphereItem.scale
                    flag = true
                } else {
                    if (sphereItem.scale > maxZ) {
                        maxZ = sphereItem.scale
                    } else if (sphereItem.scale < minZ) {
                        minZ = sphereItem.scale
                    }
                }
            }
        }

        val delta = maxZ - minZ

        data.forEach {
            // Maps depth linearly into 0..1, then scale into 0.6..1.0 and alpha into 0.3..1.0. For
            // example, an item halfway between minZ and maxZ gets scale 0.8 and alpha 0.65.
            val del = (it.scale - minZ) / delta
            it.scale = 0.6f + 0.4f * del
            it.alpha = 0.3f + 0.7f * del
        }

        data.sort()
    }

    fun rotate(x: Float, y: Float) {

        // 创建一个旋转的3d旋转向量
        val rotateVector = floatArrayOf(-y, x, 0f, 0f)
        // 存放经过计算后的向量
        val resultVector = FloatArray(4)
        // The screen axis (-y, x) is perpendicular to the drag. It is moved into model space by
        // the inverse model matrix, because rotateM post-multiplies and so turns about model-space
        // axes.
        Matrix.invertM(tempMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMV(resultVector, 0, tempMatrix, 0, rotateVector, 0)

        val max = Math.max(Math.max(Math.abs(resultVector[0]), Math.abs(resultVector[1])), Math.abs(resultVector[2]))

        // A zero drag gives a zero axis, so the rotation is skipped. Otherwise the axis is divided
        // by its largest component, and the angle in degrees equals the drag length.
        if (max != 0f) {
            Matrix.rotateM(modelMatrix, 0, Math.sqrt((x * x + y * y).toDouble()).toFloat(), resultVector[0] / max, resultVector[1] / max, resultVector[2] / max)

        }
        // 想要产生移动效果，必须在每次计算结束之后重新计算获得总变换矩阵
        Matrix.multiplyMM(mvpMatrix, 0, mvMatrix, 0, modelMatrix, 0)
    }

}
