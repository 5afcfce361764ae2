/*
 * Decodes only the on-screen part of a zoomed image from its file, using NativeBitmapCrop.
 * Construction starts a thread that loads the file and builds a stream fed by changeCropRect. Each
 * rect is debounced, mapped to source pixels, dropped if unchanged or too large, decoded on an io
 * thread, and stored into bitmap on the main thread. recycler() sets a flag checked after loading
 * and releases the native side.
 */
package com.syvovan.palmmetro.widget.metro.decode

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper

import com.syvovan.palmmetro.widget.metro.MetroView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 裁图辅助类
 */

class CropBitmapHelper(
    val view: MetroView,
    private val bitmapBean: CropBitmapBean,
    private val scaleWidthOriginImage: Int = 1
) {
    /**
     * Latest decoded region; the previous one is recycled before this is replaced.
     */
    var bitmap: Bitmap? = null

    //渲染中断
    @Volatile
    private var isRecycler = false

    //jni裁图
    private val nativeBitmapCrop by lazy {
        NativeBitmapCrop()
    }

    //上一个裁后的图片区域
    var lastCropRect = Rect()
    /**
     * Last mapped rect in initImageRect coordinates, overwritten on every emission.
     */
    var tempLastCropRect = RectF()
    /**
     * Reused on every emission rather than allocated.
     */
    private val xorNew = Rect()
    private val xorRect = RectF()

    //裁图区域改变
    var changeCropRect: ObservableEmitter<RectF>? = null

    /**
     * Loads the file off the main thread; the weak reference lets the helper be collected while
     * loading.
     */
    class InitThread(private val wrf: WeakReference<CropBitmapHelper>) : Thread() {
        override fun run() {
            super.run()
            val helper = wrf.get() ?: return
            helper.nativeBitmapCrop.initPic(helper.bitmapBean.filePath)
            //初始化矩阵
            if (helper.isRecycler) {
                return
            }
            // The matrix is only applied once loading has finished.
            Handler(Looper.getMainLooper()).post {
                helper.view.setImageMatrix(helper.view.mCurrentImageMatrix)
            }
        }
    }


    init {
        InitThread(WeakReference(this)).start()
        // The emitter is stored when subscription runs on an io thread, so changeCropRect may
        // still be null just after construction.
        Observable.create<RectF>(ObservableOnSubscribe { e ->
            changeCropRect = e
        })
            .debounce(10, TimeUnit.MILLISECONDS)
            .map {
                //得到xorRect(图片在屏幕范围内的部分)
                xorRect.setIntersect(it, view.screenRect)
                // For example, with imageRect left 100 and width 2000, initImageRect width 1000
                // and xorRect left 300: (300 - 100) * 1000 / 2000 = 100.
                tempLastCropRect.left =
                    (xorRect.left - view.imageRect!!.left) * view.initImageRect!!.width() / view.imageRect!!.width()
                tempLastCropRect.right =
                    (xorRect.right - view.imageRect!!.left) * view.initImageRect!!.width() / view.imageRect!!.width()
                tempLastCropRect.top =
                    (xorRect.top - view.imageRect!!.top) * view.initImageRect!!.height() / view.imageRect!!.height()
                tempLastCropRect.bottom =
                    (xorRect.bottom - view.imageRect!!.top) * view.initImageRect!!.height() / view.imageRect!!.height()
                // With scaleWidthOriginImage 3, a left of 100 becomes 300 in source pixels.
                xorNew.left = (tempLastCropRect.left * scaleWidthOriginImage).toInt()
                xorNew.right = (tempLastCropRect.right * scaleWidthOriginImage).toInt()
                xorNew.top = (tempLastCropRect.top * scaleWidthOriginImage).toInt()
                xorNew.bottom = (tempLastCropRect.bottom * scaleWidthOriginImage).toInt()
                xorNew
            }
            .filter {
                (tempLastCropRect.left.toInt() != lastCropRect.left ||
                        tempLastCropRect.right.toInt() != lastCropRect.right ||
                        tempLastCropRect.top.toInt() != lastCropRect.top ||
                        tempLastCropRect.bottom.toInt() != lastCropRect.bottom)
            }
            .filter {
                // Regions at least two thirds of the full size are skipped. For example, a source
                // width of 3000 allows widths up to 1999.
                it.width() < bitmapBean.originBitmapWidth * 2 / 3 && it.height() < bitmapBean.originBitmapHeight * 2 / 3
            }
            .map {
                //如果没有初始化就不执行裁图操作
                if (!nativeBitmapCrop.isInitPic()) {
                    // A null bitmap makes onNext ignore the result.
                    Pair<Bitmap?, Rect?>(null, null)
                } else {
                    // A new Rect is built because tempLastCropRect is overwritten by the next
                    // emission.
                    Pair<Bitmap?, Rect?>(
                        nativeBitmapCrop.decodeRegion(it, view),
                        Rect(
                            tempLastCropRect.left.toInt(),
                            tempLastCropRect.top.toInt(),
                            tempLastCropRect.right.toInt(),
                            tempLastCropRect.bottom.toInt()
                        )
                    )
                }
            }
            .retry()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : DisposableObserver<Pair<Bitmap?, Rect?>>() {
                override fun onNext(bean: Pair<Bitmap?, Rect?>) {
                    if (bean.first == null) {
                        return
                    }
                    // Recycling first frees the old region's pixels before the new bitmap replaces
                    // it.
                    this@CropBitmapHelper.bitmap?.recycle()
                    this@CropBitmapHelper.bitmap = null
                    // Later emissions are compared against this rect so the same region is not
                    // decoded twice.
                    bean.second?.let { lastCropRect.set(it) }
                    this@CropBitmapHelper.bitmap = bean.first
                    view.invalidate()
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    fun recycler() {
        // Set before release so a still-loading InitThread skips its main-thread post.
        isRecycler = true
        nativeBitmapCrop.release()
    }
}
