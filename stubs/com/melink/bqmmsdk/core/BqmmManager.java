/*
 * Small working replacement of the emoji keyboard SDK's BqmmManager (binds the sticker keyboard to
 * an edit view): init opens the SDK's sticker store (EmojiCache); activate puts a row of the
 * downloaded packages' stickers into the keyboard, renewed after each download (PackageObservable);
 * a tap on one sends it through the listener. The providers the app sets are kept.
 */
package com.melink.bqmmsdk.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.EmojiCache;
import com.melink.bqmmsdk.data.PackageObservable;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiDrawableProvider;
import com.melink.bqmmsdk.ui.emoji.UnicodeEmojiTabIconProvider;
import com.valnezo.store.visible.messaging.DTStoreSticker;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class BqmmManager implements Observer {
    private static final BqmmManager INSTANCE = new BqmmManager();
    private static final String STICKER_ROW = "bqmm-stickers";

    private BqmmListener listener;
    private View keyboard;
    private View editView;
    private UnicodeEmojiDrawableProvider emojiDrawableProvider;
    private UnicodeEmojiTabIconProvider emojiTabIconProvider;

    private BqmmManager() {
        PackageObservable.getInstance().addObserver(this);
    }

    public static BqmmManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
        // appId and appSecret are ignored in this stub, while the SDK registers the app with them.
        EmojiCache.getInstance().open(context);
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
        showStickers();
    }

    /** A package was downloaded: its stickers join the keyboard. */
    @Override
    public void update(Observable observable, Object data) {
        showStickers();
    }

    private void showStickers() {
        if (!(keyboard instanceof ViewGroup)) {
            return;
        }
        ViewGroup board = (ViewGroup) keyboard;
        Context context = board.getContext();
        LinearLayout row = board.findViewWithTag(STICKER_ROW);
        if (row == null) {
            row = new LinearLayout(context);
            row.setTag(STICKER_ROW);
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(row);
            board.addView(scroll);
        }
        row.removeAllViews();
        int size = Math.round(56 * context.getResources().getDisplayMetrics().density);
        for (final EmojiPackage emojiPackage : EmojiCache.getInstance().getPackages()) {
            for (final Emoji emoji : emojiPackage.getEmojis()) {
                ImageView view = new ImageView(context);
                view.setImageBitmap(BitmapFactory.decodeFile(emoji.getPath()));
                view.setContentDescription(emoji.getCode());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSendSticker(new DTStoreSticker(emoji.getCode(), emojiPackage.getGuid(),
                                    Uri.fromFile(new File(emoji.getPath())).toString()));
                        }
                    }
                });
                row.addView(view, new LinearLayout.LayoutParams(size, size));
            }
        }
    }

    public void setEmojiDrawableProvider(UnicodeEmojiDrawableProvider provider) {
        this.emojiDrawableProvider = provider;
    }

    public void setEmojiTabIconProvider(UnicodeEmojiTabIconProvider provider) {
        this.emojiTabIconProvider = provider;
    }
}
