package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a sticker message: the sticker's code drawn large, in a square of stickerSize pixels;
 * unicode emoji in it are drawn unicodeEmojiSpanSizeRatio times the text size.
 */
public class DTStoreMessageView extends TextView {
    private int stickerSize;
    private float unicodeEmojiSpanSizeRatio = 1f;
    private final float baseTextSize;

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
        setGravity(Gravity.CENTER);
    }

    public int getStickerSize() {
        return stickerSize;
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
        setMinWidth(stickerSize);
        setMinHeight(stickerSize);
        setMaxWidth(stickerSize);
    }

    public float getUnicodeEmojiSpanSizeRatio() {
        return unicodeEmojiSpanSizeRatio;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        this.unicodeEmojiSpanSizeRatio = ratio;
    }

    public void showSticker(String content) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * unicodeEmojiSpanSizeRatio);
        setText(content);
    }
}
