/*
 * Turns tap, double-tap, scroll and fling gestures into MetroView actions, reaching the view
 * through the owning factory's metroView field. A confirmed single tap is tested in a fixed order:
 * adventure message, then scenic spot, then station point. The first hit is reported to the view's
 * mOnOperationListener, and a miss reports onClickOutPoint. A double tap zooms around the touch
 * and sets isDoubleClick, a scroll moves the map, and a fling starts the view's scroller. Every
 * handler returns true, so the detector treats each gesture as consumed.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.MotionEvent
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.metro.response.ScenicSpot

internal class MetroViewGestureListener constructor(private val owner: MetroViewGestureDetectorLambda) : android.view.GestureDetector.SimpleOnGestureListener() {
    /**
     * The order of the checks sets priority where targets overlap, so a tap on both a message and
     * a point reports only the message. The listener is null-safe, so with none set the tap is
     * still consumed.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val message: MetroMapAdventureMessage? = owner.metroView.getClickAdventureMessage(e)
        if (message != null) {
            owner.metroView.mOnOperationListener?.onClickAdventureMessage(message)
            return true
        }

        val spot : ScenicSpot? = owner.metroView.getClickScenicSpot(e)
        if(spot != null){
            // The Point is built from the spot's map coordinates truncated to Int, with an empty
            // MetroStat as its station, and the map is centred before the listener hears of the
            // click.
            owner.metroView.moveToCenter(Point(spot.mapx.toInt(),spot.mapy.toInt(),MetroStat()))
            owner.metroView.mOnOperationListener?.onClickScenicSpot(spot)
            return true
        }

        val point: Point? = owner.metroView.getClickPoint(e)
        if (point != null) {
            owner.metroView.mOnOperationListener?.onClickPoint(point)
            return true
        }
        // Reached only when no message, spot or point was hit.
        owner.metroView.mOnOperationListener?.onClickOutPoint()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        owner.metroView.zoomAndMoveAnimator.doubleClickZoom(e.x, e.y)
        //记录触摸模式
        owner.metroView.isDoubleClick = true
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // GestureDetector reports distance as previous minus current position, so negating it
        // moves the content with the finger. For example, dragging 30 px right gives distanceX =
        // -30 and a translation of +30.
        owner.metroView.postTranslateLimit(-distanceX, -distanceY)
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // f is the rectangle that RectUtils.trapToRect derives from the current image corners, and
        // it sizes the fling bounds below.
        val f = RectUtils.trapToRect(owner.metroView.mCurrentImageCorners)
        // Speeds up to 2000 px/s are dropped, and faster ones lose 2000 but keep their sign. For
        // example, velocityX = -3500 gives max(0, 1500) * -1 = -1500. A zero velocity makes the
        // sign 0/0 = NaN, which toInt turns into 0.
        val vX = Math.max(0, (java.lang.Math.abs(velocityX) - 2000).toInt()) * (velocityX / java.lang.Math.abs(velocityX)).toInt()
        val vY = Math.max(0, (java.lang.Math.abs(velocityY) - 2000).toInt()) * (velocityY / java.lang.Math.abs(velocityY)).toInt()
        // Any running fling is aborted so that the new one starts from the current translation.
        owner.metroView.isScroller = true
        owner.metroView.mScroller.abortAnimation()
        // The limits let the translation travel up to five times the image size on either side of
        // zero. For example, a 400 px wide image allows -2000..2000.
        owner.metroView.mScroller.fling(owner.metroView.getCurrentTranslateX().toInt(), owner.metroView.getCurrentTranslateY().toInt(), vX, vY,
                (-f.width() * 5).toInt(), (f.width() * 5).toInt(), (-f.height() * 5).toInt(), (f.height() * 5).toInt())
        // Scroller.fling only computes the motion and moves nothing itself, so a redraw is
        // requested.
        owner.metroView.invalidate()
        return true
    }
}
