package com.ellaza.ads.ui.policy;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a shown ad view without keeping it alive.
 */
public class AdViewHolder {
    private final WeakReference<View> viewRef;

    public AdViewHolder(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null once the view has been collected, so callers must check.
     */
    public View getView() {
        return viewRef.get();
    }
}
