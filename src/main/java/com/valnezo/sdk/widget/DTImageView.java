package com.valnezo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a picture from a url through the loader the store installs.
 */
public class DTImageView extends ImageView {

    /** Fetches a picture into a view; width and height may be -1 for the natural size. */
    public interface ImageLoader {
        void load(DTImageView view, String url, int width, int height);
    }

    /**
     * Shared by every view; until setImageLoader is called, load only records the url and clears
     * the picture.
     */
    private static ImageLoader imageLoader;
    private String url;

    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /** The url shown last; a loader checks it to drop answers that came too late. */
    public String getUrl() {
        return url;
    }

    public void load(String url, int width, int height) {
        // The url is recorded and the old picture cleared first, so a recycled view shows nothing
        // stale and a late answer for an older url fails the loader's getUrl check.
        this.url = url;
        setImageDrawable(null);
        // A null url leaves the view empty and asks the loader for nothing.
        if (imageLoader != null && url != null) {
            imageLoader.load(this, url, width, height);
        }
    }
}
