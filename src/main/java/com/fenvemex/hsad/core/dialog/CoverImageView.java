package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Image that covers its whole box, cropped around the centre (splash images and video covers).
 */
public class CoverImageView extends ImageView {

    public CoverImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows the image file at this path. Throws when the file cannot be decoded, so the caller
     * can close the ad instead of showing an empty box.
     */
    public void loadImage(String path) {
        // Decodes the file at full size on the calling thread.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null when the file is missing or is not an image.
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode image: " + path);
        }
        setImageBitmap(bitmap);
    }
}
