package com.valnezo.store.visible.ui;

import android.graphics.drawable.Drawable;

/**
 * The host's icon of the unicode emoji tab.
 */
public interface DTStoreUnicodeEmojiTabIconProvider {
    Drawable getIcon();
}
