/*
 * Draws an image span centered on the vertical middle of the text's ascent-to-descent box instead
 * of sitting it on the baseline.
 */
package com.syvovan.palmmetro.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 居中显示图片（text_view）
 *
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: with baseline y=100, ascent -30 and descent 8, the text center is
        // (200+8-30)/2=89. A drawable with bottom 40 then gets 89-20=69, so it spans 69 to 109.
        // Both divisions are integer divisions.
        int transY = (y + y + fm.descent + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // Save and restore keep the translation from leaking into later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
