/*
 * Draws a circular skip button: a translucent filled circle with centred text and a red arc whose
 * sweep follows a 0 to 100 progress value. start() posts a CountdownRunnable that steps progress
 * by one in the current mode. Each step invalidates the view and calls the listener. The runnable
 * reschedules itself every durationMs/100 ms until progress reaches 0 or 100. pause() sets a flag
 * and removes the pending tick, and resume() restarts only while progress is above 0.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvemex.hsad.core.ui.NetworkUtil;

/**
 * A TextView drawn on a translucent circle with a radial countdown ring
 */
public class CountdownCircleView extends TextView {

    /**
     * ringWidth insets the filled circle and strokeWidth insets the arc. Both start at 2 dp, so
     * the arc sits in the gap around the circle.
     */
    private int ringWidth = NetworkUtil.dpToPx(2), backgroundColor, textColor, progressColor, strokeWidth = ringWidth;
    CountdownListener listener;
    private Paint paint;
    private Rect drawingRect;
    private RectF arcRect;
    private String skipText = "跳过";
    private int centerX, centerY, radius;

    /**
     * The whole countdown time. Each of the 100 steps waits durationMs/100, which is 60 ms at the
     * default 6000.
     */
    long durationMs = 6000L;
    /**
     * Starts full, matching the default COUNT_BACK mode, which counts down to 0.
     */
    int progress = 100;
    CountdownMode mode = CountdownMode.COUNT_BACK;
    /**
     * Read by the ticker so that a tick already running when pause() is called does not advance
     * progress.
     */
    boolean paused;

    Runnable ticker = new CountdownRunnable(this);

    public CountdownCircleView(Context context) {
        super(context);
        initialize();
    }

    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {
        backgroundColor = 0x66000000;
        textColor = Color.WHITE;
        progressColor = Color.parseColor("#E81E1A");
        paint = new Paint();
        drawingRect = new Rect();
        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Forces a square using the larger measured side, so the circle always fits the text's
        // longer dimension.
        width =  width > height ? width : height;
        radius = width / 2;
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getDrawingRect(drawingRect);

        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);

        // The fill radius is reduced by ringWidth so the background circle leaves room for the
        // arc.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - ringWidth, paint);

        TextPaint textPaint = getPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so subtracting their half-sum from the centre
        // centres the glyphs vertically.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(skipText, centerX, baseline, textPaint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect.set(drawingRect.left + strokeWidth, drawingRect.top + strokeWidth, drawingRect.right - strokeWidth, drawingRect.bottom - strokeWidth);
        // The sweep starts at the top and runs counter-clockwise. Integer math gives -360 at 100,
        // -180 at 50 and 0 at 0.
        canvas.drawArc(arcRect, -90, -360 * progress / 100, false, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void start() {
        paused = false;
        // Removing first ensures that repeated start() calls never leave two tickers running at
        // once.
        removeCallbacks(ticker);
        post(ticker);
    }

    public void pause() {
        paused = true;
        removeCallbacks(ticker);
    }

    public void resume() {
        // Once a countdown has reached 0, resume() does nothing.
        if (progress > 0) {
            start();
        }
    }

    public void setSkipText(String text) {
        skipText = text;
    }

    public void setDuration(long duration) {
        // The new duration changes the delay of the next scheduled tick; a tick already posted
        // keeps its delay.
        this.durationMs = duration;
        invalidate();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps progress within 0..100, for example 101 becomes 100 and -1 becomes 0.
     */
    int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

}
