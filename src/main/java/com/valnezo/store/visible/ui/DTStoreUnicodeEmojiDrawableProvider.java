package com.valnezo.store.visible.ui;

import android.graphics.drawable.Drawable;

/**
 * The host's pictures of unicode emoji.
 */
public interface DTStoreUnicodeEmojiDrawableProvider {
    /**
     * Takes a full Unicode code point, so emoji outside the basic plane fit in one value.
     */
    Drawable getDrawableFromCodePoint(int codePoint);
}
