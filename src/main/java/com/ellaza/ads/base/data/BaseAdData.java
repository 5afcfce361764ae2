package com.ellaza.ads.base.data;

/**
 * Base of loaded ads: once released an ad is recycled and does nothing any more.
 */
public abstract class BaseAdData {
    private volatile boolean recycled;

    public boolean isRecycled() {
        return recycled;
    }

    public boolean release() {
        // Only sets the flag and always returns true; a second call changes nothing.
        recycled = true;
        return true;
    }
}
