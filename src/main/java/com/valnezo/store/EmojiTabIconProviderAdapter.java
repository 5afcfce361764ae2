/*
 * Adapts the store's tab icon provider to the keyboard library's interface. getIcon forwards the
 * call and returns null when no provider was given.
 */
package com.valnezo.store;

import android.graphics.drawable.Drawable;

import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiTabIconProvider;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiTabIconProvider;

class EmojiTabIconProviderAdapter implements UnicodeEmojiTabIconProvider {
    private DTStoreUnicodeEmojiTabIconProvider provider;

    EmojiTabIconProviderAdapter(DTStoreUnicodeEmojiTabIconProvider provider) {
        this.provider = provider;
    }

    @Override
    public Drawable getIcon() {
        if (provider != null) {
            return provider.getIcon();
        } else {
            return null;
        }
    }
}
