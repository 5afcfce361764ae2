/*
 * Places an adventure message marker on the metro map and builds the shapes that draw it: a circle
 * above the message's map point, a triangle joining the point to that circle, and the bounds an
 * avatar bitmap is drawn into. Coordinates and sizes in map units pass through
 * Point.Companion.getPointCoordinate with the view's original bitmap scale. The circle path,
 * triangle path and destination RectF are built on the first call and cached in fields. Later
 * calls return those same objects, whichever MetroView is passed.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syvovan.palmmetro.widget.metro.MetroView;
import com.syvovan.palmmetro.widget.metro.Point;
import com.seldarel.commonlib.utils.AppInfoUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetroMapAdventureMessage {

    private Path circlePath;

    private Path trianglePath;

    private RectF adventureMessageRectF;

    private Rect adventureMessageRectSrc;

    private int mid;//消息id
    private int mapx;//地图x坐标
    private int mapy;//地图y坐标

    private AdventureUser uinfo;

    /**
     * Radius of the marker circle in map units; the triangle height and the image radius are both
     * derived from it.
     */
    private int radius = 50;

    private Bitmap bitmap;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMapx() {
        return mapx;
    }

    public void setMapx(int mapx) {
        this.mapx = mapx;
    }

    public int getMapy() {
        return mapy;
    }

    public void setMapy(int mapy) {
        this.mapy = mapy;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Divides as integers before widening to float, so a radius of 50 gives 25 and a radius of 51
     * also gives 25.
     */
    public float getAngleLength(){
        return radius/2;
    }

    public float getPointX(@NotNull MetroView metroView) {
        return Point.Companion.getPointCoordinate(mapx,metroView.getOriginBitmapScale());
    }

    public float getPointRadius(@NotNull MetroView metroView) {
        return Point.Companion.getPointCoordinate(radius,metroView.getOriginBitmapScale());
    }

    public float getPointImageRadius(@NotNull MetroView metroView) {
        // Shrinks the radius by one part in 6.5 to leave a ring around the image: 50 - 50/6.5 is
        // about 42.3, which is cast to 42 before scaling.
        float radius = this.radius-this.radius/6.5f;
        return Point.Companion.getPointCoordinate((int)radius,metroView.getOriginBitmapScale());
    }

    public float getPointAngleLength(@NotNull MetroView metroView) {
        return Point.Companion.getPointCoordinate((int) getAngleLength(),metroView.getOriginBitmapScale());
    }

    public float getPointY(@NotNull MetroView metroView) {
        // Lifts the scaled y by 4 dp, so every shape built from it sits slightly above the map
        // point.
        return Point.Companion.getPointCoordinate(mapy,metroView.getOriginBitmapScale())-AppInfoUtils.dp2px(metroView.getContext(),4.0f);
    }

    public Path getCirclePath(@NotNull MetroView metroView) {
        if (circlePath == null) {
            circlePath = new Path();
            // The centre sits above the point by the triangle height plus the radius, so the
            // bottom of the circle lies at the triangle height above the point.
            circlePath.addCircle(getPointX(metroView),
                    getPointY(metroView) - getPointRadius(metroView) - getPointAngleLength(metroView),
                    getPointRadius(metroView), Path.Direction.CCW);
        }
        return circlePath;
    }

    public RectF getAdventureMessageRectF(@NotNull MetroView metroView) {
        if (adventureMessageRectF == null) {
            adventureMessageRectF = new RectF();
            // Square with sides of twice the image radius, centred where the circle path is
            // centred.
            adventureMessageRectF.set(
                    getPointX(metroView) - getPointImageRadius(metroView),
                    getPointY(metroView) - getPointRadius(metroView) - getPointImageRadius(metroView)-getPointAngleLength(metroView),
                    getPointX(metroView) + getPointImageRadius(metroView),
                    getPointY(metroView) - getPointAngleLength(metroView) - getPointRadius(metroView) + getPointImageRadius(metroView));
        }
        return adventureMessageRectF;
    }

    public Path getTrianglePath(@NotNull MetroView metroView) {
        //画三角形，取大圆和小圆的切线与水平线所成的角度
        if (trianglePath == null) {
            trianglePath = new Path();
            // A line from the point that is tangent to a circle whose centre is r + a away touches
            // it where the angle at the centre has cosine r / (r + a). With r of 50 and a of 25,
            // that is acos(2/3), about 48 degrees.
            double angle =
                    Math.acos(getPointRadius(metroView) / (getPointRadius(metroView) + getPointAngleLength(metroView)));
            float pointSmallX = (float) (getPointRadius(metroView) * Math.cos(angle));
            float pointSmallY = (float) (getPointRadius(metroView) * Math.sin(angle));
            // The apex is the map point, and the two base corners are the tangent points. Each
            // corner is offset sideways by r·sin and raised by a + r - r·cos, here about ±37.3 and
            // 41.7.
            trianglePath.moveTo(getPointX(metroView), getPointY(metroView));
            trianglePath.lineTo(getPointX(metroView) + pointSmallY,
                    getPointY(metroView) - getPointAngleLength(metroView) - (getPointRadius(metroView) - pointSmallX));
            trianglePath.lineTo(getPointX(metroView) - pointSmallY,
                    getPointY(metroView) - getPointAngleLength(metroView) - (getPointRadius(metroView) - pointSmallX));
        }
        return trianglePath;
    }

    @Nullable
    public Rect getAdventureMessageRectSrc() {
        if(adventureMessageRectSrc==null){
            if (bitmap != null) {
                adventureMessageRectSrc = new Rect();

                // Takes the largest centred square of the bitmap: a 200 by 120 bitmap gives a
                // radius of 60 and the source rect 40, 0, 160, 120.
                int bitmapRadius = Math.min(bitmap.getWidth(),bitmap.getHeight())/2;
                adventureMessageRectSrc.set(bitmap.getWidth() / 2 - bitmapRadius, bitmap.getHeight() / 2 - bitmapRadius,
                                        bitmap.getWidth() / 2 + bitmapRadius, bitmap.getHeight() / 2 + bitmapRadius);
            }else{
                // Nothing is cached when there is no bitmap, so a later call made after setBitmap
                // still builds the rect.
                return null;
            }
        }
        return adventureMessageRectSrc;
    }



}
