/*
 * A Glide bitmap transformation that rounds all four corners with one radius and leaves the
 * drawing to Glide's TransformationUtils.roundedCorners. The radius is public so a placeholder can
 * be drawn in the same shape. equals, hashCode and the disk cache key depend only on the radius,
 * so Glide treats two instances with the same radius as the same transformation and reuses cached
 * results between them.
 */
package com.seldarel.commonlib.image.transformation;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 四角同样圆角；圆角半径对外可读，用来画同样形状的占位图。
 */
public class MyRoundedCorners extends BitmapTransformation {
    private static final String ID = "com.seldarel.commonlib.image.transformation.MyRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    /**
     * 圆角半径（像素）
     */
    public final int roundingRadius;

    public MyRoundedCorners(int roundingRadius) {
        // A zero or negative radius is rejected here, so every instance that exists has a radius
        // of at least one pixel.
        if (roundingRadius <= 0) {
            throw new IllegalArgumentException("roundingRadius must be greater than 0.");
        }
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MyRoundedCorners && ((MyRoundedCorners) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + roundingRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the ID bytes as four big-endian bytes, e.g. radius 8 adds 00 00 00
        // 08, so each radius gets its own cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }
}
