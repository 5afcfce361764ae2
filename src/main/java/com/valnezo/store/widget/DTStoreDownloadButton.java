/*
 * Draws the whole button itself in onDraw, from fields that each setter changes before calling
 * invalidate, so every setter call leads to a redraw with the new value. In mode 1 it paints a
 * track, a filled part in proportion to progress and the text "label N%". In any other mode it
 * paints the fill colour with the plain label. Both modes then stroke a 1 dp border and centre the
 * text.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download button of a package page: a rounded box with a label (mode 0), or a progress bar
 * with a label and percentage (mode 1).
 */
public class DTStoreDownloadButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Any value other than 1 is drawn as the label mode.
     */
    private int mode;
    private String label = "下载";
    private String progressLabel = "";
    private float progress;
    private int textColor = 0xFF1A38DF;
    private int borderColor = 0xFFBCBCBC;
    private int fillColor = 0xFFFFFFFF;
    private int progressColor = 0xFF1A38DF;
    private int progressBackgroundColor = 0xFFE0E0E0;

    public DTStoreDownloadButton(Context context) {
        this(context, null);
    }

    public DTStoreDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 times the scaled density gives 14 sp, so the text follows the user's font size
        // setting.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 0 shows the label, 1 the progress. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** progress is in percent, 0 to 100. */
    public void setProgress(String text, float progress) {
        this.progressLabel = text == null ? "" : text;
        // The value is clamped into 0..100, so 150 is stored as 100 and -5 as 0. onDraw relies on
        // this range for the width of the bar.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // This sets the box's fill colour drawn in onDraw, not the view's background. The same
        // colour is also used for the text once the bar is more than half full.
        this.fillColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density;
        float radius = 4 * stroke;
        // The stroke width is one dp in device pixels. Insetting the rectangle by it keeps the
        // border inside the view's bounds.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        String text;
        if (mode == 1) {
            paint.setColor(progressBackgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(progressColor);
            // Example: a view 200 px wide at density 2 gives a rect from 2 to 198, which is 196
            // wide. At 40 percent the filled part ends at 2 + 78.4 = 80.4 px.
            RectF done = new RectF(rect.left, rect.top, rect.left + rect.width() * progress / 100f, rect.bottom);
            canvas.drawRoundRect(done, radius, radius, paint);
            // With an empty progress label the text starts with a space, such as " 40%". Progress
            // 42.5 shows as 43.
            text = progressLabel + " " + Math.round(progress) + "%";
        } else {
            paint.setColor(fillColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            text = label;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // The text switches to the fill colour only above 50 percent; at exactly 50 it keeps the
        // text colour.
        paint.setColor(mode == 1 && progress > 50 ? fillColor : textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting half of ascent plus descent shifts the baseline so the glyphs sit centred on
        // the vertical middle instead of resting on it.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
