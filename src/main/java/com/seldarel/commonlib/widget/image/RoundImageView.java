/*
 * Draws an image view with rounded corners by masking what the normal image drawing produced. draw
 * renders the view into an offscreen layer, then paints a rounded rectangle over it with a DST_IN
 * transfer mode, which keeps the image only inside that shape before the layer is put back. The
 * corner radius comes from a layout attribute.
 */
package com.seldarel.commonlib.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.seldarel.commonlib.R;

public class RoundImageView extends AppCompatImageView{
    private int radius;
    private Paint mPaint;
    private RectF mRectF;
    private Path mPath;

    /**
     * DST_IN keeps the already drawn pixels only where the painted shape is opaque, so the corners
     * outside the rounded rectangle become transparent.
     */
    private PorterDuffXfermode xFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        try {
            // Defaults to 0, which gives square corners.
            radius = t.getDimensionPixelOffset(R.styleable.RoundImageView_radius, 0);
        } finally {
            t.recycle();
        }
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the masking to this view's pixels. Drawing straight onto
        // the canvas would also erase whatever lies beneath the view.
        int count = canvas.saveLayer(0,0,getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        mPaint.setXfermode(xFerMode);
        // Under DST_IN only the paint's alpha matters, so an opaque colour keeps the image fully
        // visible inside the shape.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPath.reset();
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
        // Restores to the count returned by saveLayer, which composites the masked layer back onto
        // the canvas.
        canvas.restoreToCount(count);

    }
}
