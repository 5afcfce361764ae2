/* Stand-in for the BQMM emoji SDK's provider of drawables for unicode emoji. */
package com.melink.bqmmsdk.ui.emoji;

import android.graphics.drawable.Drawable;

public interface UnicodeEmojiDrawableProvider {
    Drawable getDrawable(int codePoint);
}
