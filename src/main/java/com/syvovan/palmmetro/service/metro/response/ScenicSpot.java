/*
 * Holds one scenic spot on the metro map and builds the shapes needed to draw it. Each shape is a
 * triangle pointer, a circle and a square drawing area for the spot's image, computed from mapx,
 * mapy and radius scaled by MetroView.getOriginBitmapScale. Each shape is built on its first
 * request and cached in a field. Later calls return the cached object unchanged, so they ignore a
 * different MetroView or any new coordinates. getScenicSpotRectSrc picks the centred square of the
 * bitmap to copy into the destination rectangle from getScenicSpotRectF.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syvovan.palmmetro.widget.metro.MetroView;
import com.syvovan.palmmetro.widget.metro.Point;

import org.jetbrains.annotations.Nullable;

/**
 * 景点实体类
 */
public class ScenicSpot {
    private int mid;
    private float mapx;
    private float mapy;
    private float angle;
    private String color;
    private String logourl;
    private float radius;
    private String mname;

    private Path trianglePath;
    private Path circlePath;
    private RectF scenicSpotRectF;
    private Rect scenicSpotRectSrc;
    public @Nullable
    Bitmap bitmap;

    /**
     * The triangle's tip sits above the circle, at y minus the scaled radius minus the scaled tip
     * length. Its two base corners sit at the circle's left and right edges on the centre line.
     * Example: a scaled centre of (100, 200), radius 40 and tip 10 gives (100, 150), (140, 200)
     * and (60, 200).
     */
    public Path getTrianglePath(MetroView metroView) {
        if (trianglePath == null) {
            trianglePath = new Path();
            //三角形的点
            trianglePath.moveTo(getPointX(metroView), getPointY(metroView) - getPointRadius(metroView) - getPointAngleLength(metroView));
            trianglePath.lineTo(getPointX(metroView) + getPointRadius(metroView), getPointY(metroView));
            trianglePath.lineTo(getPointX(metroView) - getPointRadius(metroView), getPointY(metroView));
        }
        return trianglePath;
    }

    public Path getCirclePath(MetroView metroView) {
        if (circlePath == null) {
            circlePath = new Path();
            // The circle is built once from the scale in effect at the first call. Later scale
            // changes do not resize it.
            circlePath.addCircle(getPointX(metroView), getPointY(metroView), getPointRadius(metroView), Path.Direction.CCW);

        }
        return circlePath;
    }

    public RectF getScenicSpotRectF(MetroView metroView) {
        if (scenicSpotRectF == null) {
            scenicSpotRectF = new RectF();
            // The square is centred on the spot, with half-side equal to the image radius. It is
            // slightly smaller than the circle, so the image sits inside the ring.
            scenicSpotRectF.set(getPointX(metroView) - getPointImageRadius(metroView), getPointY(metroView) - getPointImageRadius(metroView), getPointX(metroView) + getPointImageRadius(metroView), getPointY(metroView) + getPointImageRadius(metroView));
        }
        return scenicSpotRectF;
    }

    /**
     * Returns null while bitmap is null, and nothing is cached in that case, so a later call after
     * setBitmap can still compute the rectangle. Once computed, the rectangle is kept even if the
     * bitmap is replaced.
     */
    public @Nullable Rect getScenicSpotRectSrc() {

        if (scenicSpotRectSrc == null) {

            if (bitmap == null) {
                return null;
            }
            scenicSpotRectSrc = new Rect();
            // Half of the bitmap's shorter side. A 200x120 bitmap gives 60, and the next line
            // gives the centred square (40, 0, 160, 120).
            int radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            scenicSpotRectSrc.set(bitmap.getWidth() / 2 - radius, bitmap.getHeight() / 2 - radius, bitmap.getWidth() / 2 + radius, bitmap.getHeight() / 2 + radius);
        }

        return scenicSpotRectSrc;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public float getMapx() {
        return mapx;
    }

    public void setMapx(float mapx) {
        this.mapx = mapx;
    }

    public float getMapy() {
        return mapy;
    }

    public void setMapy(float mapy) {
        this.mapy = mapy;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }


    /**
     * 获取三角形尖角的长度
     */
    public float getAngleLength() {
        // The tip length is a quarter of the unscaled radius, for example 40 gives 10.
        return radius / 4;
    }

    /**
     * 得到景点横坐标在原图上的位置
     */
    public float getPointX(MetroView metroView) {
        // mapx is cut to an int before scaling, so a value of 12.7 is scaled as 12.
        return Point.Companion.getPointCoordinate((int) mapx, metroView.getOriginBitmapScale());

    }

    public float getPointRadius(MetroView metroView) {
        return Point.Companion.getPointCoordinate((int) radius, metroView.getOriginBitmapScale());
    }

    public float getPointImageRadius(MetroView metroView) {
        // Uses six sevenths of the radius before the int cut. For example, 35 gives 30 and 40
        // gives 34.28, which becomes 34.
        return Point.Companion.getPointCoordinate((int) (radius - radius / 7), metroView.getOriginBitmapScale());
    }

    public float getPointAngleLength(MetroView metroView) {
        // The float tip length is cut to an int before scaling, so a radius of 30 gives a tip of
        // 7.5, which becomes 7.
        return Point.Companion.getPointCoordinate((int) getAngleLength(), metroView.getOriginBitmapScale());
    }

    /**
     * 得到景点纵坐标在原图上的位置
     */
    public float getPointY(MetroView metroView) {
        return Point.Companion.getPointCoordinate((int) mapy, metroView.getOriginBitmapScale());
    }

    public @Nullable Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
