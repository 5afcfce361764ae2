/*
 * A Glide bitmap transformation that draws the source through a shader into a bitmap of the same
 * size taken from the pool. The shape is a rounded rectangle inset by margin on every side, and
 * the corner type can keep only one side's corners round. Radius, margin and corner type together
 * decide equals, hashCode and the disk cache key, so changing any of them produces a separately
 * cached result.
 */
package com.seldarel.commonlib.image.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 只给指定一侧（或全部）的角加圆角；margin 为图片四周留出的透明边距（像素）。
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.seldarel.commonlib.image.transformation.RoundedCornersTransformation";

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type is stored as ALL, so equals, hashCode and the cache key never see
        // null here.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // ARGB_8888 with alpha turned on, so the rounded corners and the margin around the shape
        // can stay transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader samples the source at the same pixel coordinates, so the image is not
        // scaled; each shape drawn below just reveals that part of it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float left = margin;
        float top = margin;
        float right = width - margin;
        float bottom = height - margin;
        // d is the diameter, so each square patch is as deep as a corner arc. Example: radius 10,
        // margin 5, a 200x100 bitmap and TOP give a round rect from 5,5 to 195,95, then a rect
        // from 5,75 to 195,95 squares the two bottom corners.
        float d = radius * 2f;
        // A rounded rectangle over the whole area, then plain rectangles cover the corners that stay square.
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        // Each case covers the corners on the opposite side: TOP squares the bottom ones, BOTTOM
        // the top, LEFT the right and RIGHT the left.
        switch (cornerType) {
            case TOP:
                canvas.drawRect(new RectF(left, bottom - d, right, bottom), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(left, top, right, top + d), paint);
                break;
            case LEFT:
                canvas.drawRect(new RectF(right - d, top, right, bottom), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(left, top, left + d, bottom), paint);
                break;
            case ALL:
            default:
                break;
        }
        // Detaches the canvas from the output bitmap before it is returned to Glide.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 10, margin 5 and TOP (ordinal 1) give the ID hash plus 100000 + 5000 +
        // 10; equal instances always get equal codes because all three fields feed it.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the ID followed directly by radius, margin and the enum name, e.g.
        // radius 10, margin 5, TOP appends "105TOP".
        messageDigest.update((ID + radius + margin + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
