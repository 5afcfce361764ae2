/*
 * Adapts the store's emoji drawable provider to the interface the keyboard library calls,
 * forwarding each code point lookup. With no provider, every lookup returns null, so callers must
 * handle a missing drawable.
 */
package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiDrawableProvider;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiDrawableProvider;

class EmojiDrawableProviderAdapter implements UnicodeEmojiDrawableProvider {
    private DTStoreUnicodeEmojiDrawableProvider provider;

    EmojiDrawableProviderAdapter(DTStoreUnicodeEmojiDrawableProvider provider) {
        this.provider = provider;
    }

    @Override
    public Drawable getDrawable(int codePoint) {
        if (provider != null) {
            return provider.getDrawableFromCodePoint(codePoint);
        } else {
            return null;
        }
    }
}
