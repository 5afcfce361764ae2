package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Image shown whole at the full width of its box, with the height following the image's aspect
 * ratio (banners and splash images that are not cropped).
 */
public class ImageHolderView extends CoverImageView {

    public ImageHolderView(Context context) {
        super(context);
        // FIT_XY together with the height from onMeasure keeps the aspect ratio, so the image is
        // not distorted.
        setScaleType(ScaleType.FIT_XY);
        setAdjustViewBounds(true);
    }

    /**
     * Same as loadImage: shows the downloaded resource file, throwing when it cannot be decoded.
     */
    public void setMovieResource(String path) {
        loadImage(path);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only applies when the parent does not fix the height; an exact height is measured the
        // normal way.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && width > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // For example, a box 1080 px wide and a 600x300 image give 1080 * 300 / 600 = 540 px
            // high.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
