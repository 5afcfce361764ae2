package com.valnezo.store.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melink.bqmmsdk.data.EmojiCache;

/**
 * Shows a sticker message in a square of stickerSize pixels: the sticker's picture where its
 * package is downloaded on this device, else its code drawn large; unicode emoji in it are drawn
 * unicodeEmojiSpanSizeRatio times the text size.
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
        // Read once, after super has applied the XML attributes, so showSticker scales from this
        // size and repeated calls don't compound.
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
        // Width is pinned to stickerSize; height has only a minimum and can grow.
        setMaxWidth(stickerSize);
    }

    public float getUnicodeEmojiSpanSizeRatio() {
        return unicodeEmojiSpanSizeRatio;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        this.unicodeEmojiSpanSizeRatio = ratio;
    }

    public void showSticker(String content) {
        if (!showPicture(this, content, stickerSize)) {
            // For example, a base of 40px with ratio 1.5 gives 60px on every call.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * unicodeEmojiSpanSizeRatio);
            setText(content);
        }
    }

    /**
     * Shows the kept picture of a sticker's code in a square of size pixels, without text; false,
     * and no picture, for a code this device does not have.
     */
    static boolean showPicture(TextView view, String code, int size) {
        String path = EmojiCache.getInstance().pathOf(code);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        BitmapDrawable picture = bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
        if (picture != null) {
            // Bounds are required because setCompoundDrawables draws the drawable at the bounds it
            // is given. The picture is size x size whatever the bitmap's own size.
            picture.setBounds(0, 0, size, size);
            view.setText(null);
        }
        // Also runs with a null picture, which clears a picture left on a reused view.
        view.setCompoundDrawables(picture, null, null, null);
        return picture != null;
    }
}
