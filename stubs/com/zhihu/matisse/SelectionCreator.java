/* Stand-in for the Matisse image picker's SelectionCreator (a gallery picker UI): collects the pick's options and starts the system picker. */
package com.zhihu.matisse;

import android.app.Activity;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private final List<Filter> mFilters = new ArrayList<>();
    private int mMaxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    /** At most this many images are returned. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // No range check; Matisse throws IllegalArgumentException below 1.
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Picked images this filter turns down are left out of the result. */
    public SelectionCreator addFilter(Filter filter) {
        // Null is added here; Matisse throws IllegalArgumentException.
        mFilters.add(filter);
        return this;
    }

    /*
     * The options below shape the original picker's own screen (selection marks, orientation,
     * camera entry, thumbnails, theme); the system picker used here has its own, so they are
     * accepted and left unused.
     */

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    /** Starts the picker; the activity gets the result in onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Matisse.sMimeTypes = mMimeTypes;
        Matisse.sMaxSelectable = mMaxSelectable;
        Matisse.sFilters = new ArrayList<>(mFilters);
        Matisse.sContext = mActivity.getApplicationContext();
        Matisse.startPicker(mActivity, mMimeTypes, mMaxSelectable, requestCode);
    }
}
