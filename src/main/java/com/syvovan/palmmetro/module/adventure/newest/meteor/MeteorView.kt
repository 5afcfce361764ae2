/*
 * Draws four meteors moving from the right towards the lower left on a transparent surface.
 * surfaceCreated calls onResume, which starts a thread running run() if no loop is active and the
 * callback, when set, allows it. Each pass of the loop moves the meteors, clears the canvas, draws
 * them and posts the frame. Clearing isRunning in onPause or surfaceDestroyed ends the loop after
 * its current pass.
 */
package com.syvovan.palmmetro.module.adventure.newest.meteor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.syvovan.palmmetro.R
import java.util.Random

/**
 * 流星效果控件
 */
class MeteorView: SurfaceView, SurfaceHolder.Callback, Runnable {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Keeps the surface above the window with a see-through background.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(this)
    }

    private val random by lazy { Random() }

    private val meteorBitmap by lazy {
        arrayOf(BitmapFactory.decodeResource(context.resources, R.drawable.star_one),
                BitmapFactory.decodeResource(context.resources, R.drawable.star_two))
    }

    var isSurfaceCreate = false

    /**
     * The meteors are created lazily on the first frame, after the view has a measured size.
     */
    private val meteorData by lazy{
        Array(4){randomMeteorData}
    }

    private var isRunning = false;

    override fun run() {
        while (isRunning){
            moveMeteorData()
            val canvas = holder.lockCanvas()
            if(canvas!= null){
                // DST_OUT with opaque white makes every pixel transparent, erasing the previous
                // frame.
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OUT)
                for(item in meteorData)
                    item.draw(canvas)
                holder.unlockCanvasAndPost(canvas)
            }
            // An 8 ms pause between frames.
            Thread.sleep(8)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceCreate = true
        onResume()
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        isSurfaceCreate = false
        // Also stops onResume from restarting the loop until the surface is created again.
        isRunning = false
    }

    private val randomMeteorData: MeteorItem
        get() {
            // x starts past the right edge; with width 400 it lies in 400..600, and the +1 keeps
            // the nextInt bound positive when the width is 0 or 1.
            val x = measuredWidth + random.nextInt(measuredWidth / 2 + 1)
            //负数代表在上面
            val y = random.nextInt(measuredHeight) - measuredHeight / 2
            // Speed is 10..19 px per frame and scale is 0.80..0.99.
            val speed = (10 + random.nextInt(10)).toFloat()
            val scale = (80 + random.nextInt(20)) / 100f
            val bitmap = meteorBitmap[random.nextInt(meteorBitmap.size)]
            return MeteorItem(x.toFloat(), y.toFloat(), speed, scale, bitmap)
        }

    private fun moveMeteorData() {

        for((i, item) in meteorData.withIndex())
            // This reduces to x + width < 0 or y + height > measuredHeight, using the unscaled
            // bitmap size; with width 50, x = -51 replaces the meteor.
            if(item.x + item.bitmap.width - item.speed < -item.speed
                    || item.y + item.bitmap.height + item.speed > measuredHeight + item.speed)
                meteorData[i] = randomMeteorData
            else {
                // Moving the same amount on both axes gives a 45-degree path.
                item.x -= item.speed
                item.y += item.speed
            }
    }

    var callback : Callback? = null

    fun onPause() {
        isRunning = false
        //清空画布
        val canvas = holder?.lockCanvas()
        if(canvas != null) {
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OUT)
            holder.unlockCanvasAndPost(canvas)
        }
    }

    /**
     * 在 Surface 已创建且允许显示动画时开启绘制线程
     */
    fun onResume() {

        // The loop starts only when the surface exists, no loop is already running and the
        // callback, if set, returns true.
        if(!isRunning && isSurfaceCreate && (callback == null || callback!!.isCanShowAnim()))
        {
            isRunning = true
            Thread(this).start()
        }
    }

    interface Callback {
        fun isCanShowAnim(): Boolean
    }
}
