/*
 * Draws an image span so its drawable sits just above the line's bottom, lifted by an extra
 * spacing. When baseline alignment is used and the text has any letter or digit, the drawable is
 * lifted again by the font descent. The spacing comes from a constructor or the setter and is read
 * on every draw.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class StickerSpan extends ImageSpan {

    float cFontLineSpacingExtra = 5f;

    private Context context;

    public StickerSpan(Context p_context, Drawable p_drawable, int p_verticalAlignment) {
        super(p_drawable, p_verticalAlignment);

        this.context = p_context;

    }

    public StickerSpan(Context p_context, Drawable p_drawable, int p_verticalAlignment,float fontLineSpacingExtra) {
        super(p_drawable, p_verticalAlignment);

        this.cFontLineSpacingExtra= fontLineSpacingExtra;

        this.context = p_context;

    }

    @Override
    public void draw(Canvas p_canvas, CharSequence p_text, int p_start, int p_end, float p_x, int p_top, int p_y, int p_bottom, Paint p_paint) {

        Drawable b = getDrawable();
        p_canvas.save();

        // Example: p_bottom 60, drawable bounds bottom 40 and spacing 5 give transY 15; a baseline
        // span over text containing a letter, with descent 8, ends at 7.
        int transY = (int) (p_bottom - b.getBounds().bottom - cFontLineSpacingExtra);
        if (mVerticalAlignment == ALIGN_BASELINE) {
            int textLength = p_text.length();

            // Scans the whole text, not only p_start to p_end, and breaks at the first letter or
            // digit so the descent is subtracted at most once.
            for (int i = 0; i < textLength; i++) {
                if (Character.isLetterOrDigit(p_text.charAt(i))) {
                    transY -= p_paint.getFontMetricsInt().descent;
                    break;
                }
            }
        }
        p_canvas.translate(p_x, transY);
        b.draw(p_canvas);
        p_canvas.restore();
    }

    public void setcFontLineSpacingExtra(float cFontLineSpacingExtra) {
        this.cFontLineSpacingExtra = cFontLineSpacingExtra;
    }
}
