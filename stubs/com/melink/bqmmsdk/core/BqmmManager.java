/*
 * Stand-in for the BQMM emoji SDK's BqmmManager (binds the sticker keyboard to an edit view):
 * init and activate do nothing; the views, listener and providers the app sets are kept.
 */
package com.melink.bqmmsdk.core;

import android.content.Context;
import android.view.View;

import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiDrawableProvider;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiTabIconProvider;

public class BqmmManager {
    private static final BqmmManager INSTANCE = new BqmmManager();

    private BqmmListener listener;
    private View keyboard;
    private View editView;
    private UnicodeEmojiDrawableProvider emojiDrawableProvider;
    private UnicodeEmojiTabIconProvider emojiTabIconProvider;

    private BqmmManager() {
    }

    public static BqmmManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void setListener(BqmmListener listener) {
        this.listener = listener;
    }

    public void setKeyboard(View keyboard) {
        this.keyboard = keyboard;
    }

    public void setEditView(View editView) {
        this.editView = editView;
    }

    /** Returns the edit view set last, as the caller's own edit view type. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getEditView() {
        return (T) editView;
    }

    public void activate() {
    }

    public void setEmojiDrawableProvider(UnicodeEmojiDrawableProvider provider) {
        this.emojiDrawableProvider = provider;
    }

    public void setEmojiTabIconProvider(UnicodeEmojiTabIconProvider provider) {
        this.emojiTabIconProvider = provider;
    }
}
