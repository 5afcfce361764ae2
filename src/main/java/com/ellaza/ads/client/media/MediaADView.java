package com.ellaza.ads.client.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's place for a native ad's video; the ad puts its player inside.
 */
public class MediaADView extends FrameLayout {
    public MediaADView(Context context) {
        super(context);
    }

    /**
     * Needed so the view can be inflated from an XML layout; the one-argument form is for code.
     */
    public MediaADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
