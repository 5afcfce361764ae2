/* Stand-in for the BQMM emoji SDK's provider of the unicode emoji tab icon. */
package com.melink.bqmmsdk.ui.emoji;

import android.graphics.drawable.Drawable;

public interface UnicodeEmojiTabIconProvider {
    Drawable getIcon();
}
