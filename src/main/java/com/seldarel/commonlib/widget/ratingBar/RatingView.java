/*
 * Draws a row of maxRating icons, each a base bitmap with a highlight bitmap drawn over its filled
 * part. Every full unit of the rating gets a whole highlight, and the icon the rating ends in gets
 * a left-side slice clipped to the fraction. Both bitmaps and the counts come from attributes.
 * onMeasure decides whether there is anything to draw and sizes the row from the highlight bitmap,
 * onDraw lays the icons out left to right, and setRating changes the value and repaints.
 */
package com.seldarel.commonlib.widget.ratingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.seldarel.commonlib.R;

/**
 * @Description: 评分RatingView的核心就是在一个空白的背景画布上绘制一个底图和一张遮罩图片的高亮部分。
 * 优点是：可以自定义背景图标，并且可以手动实现星级任意级别的评分
 */
public class RatingView extends View {

    private Paint mPaint;

    private Rect mRect;

    private Rect mRectClip;

    /**
     * 最大星级
     */
    private int maxRating = 5;
    /**
     * 当前星级
     */
    private float currentRating = 2.5f;
    /**
     * 星星的间距
     */
    private int ratingPadding = 20;
    /**
     * 底图
     */
    private Bitmap deepBitmap;
    /**
     * 遮罩图片
     */
    private Bitmap maskBitmap;
    private boolean isNeedDraw = false;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findAttrs(attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        findAttrs(attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void findAttrs(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only BitmapDrawable resources are taken; any other drawable type leaves that bitmap
        // null, which turns drawing off. Rating attributes that are absent read as 0 and replace
        // the field defaults, so without maxRating the view draws nothing.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatingView, defStyleAttr, defStyleRes);
        try {
            Drawable bitmapDrawable = typedArray.getDrawable(R.styleable.RatingView_maskDrawable);
            if (bitmapDrawable instanceof BitmapDrawable) {
                maskBitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
            }
            Drawable deepDrawable = typedArray.getDrawable(R.styleable.RatingView_deepDrawable);
            if (deepDrawable instanceof BitmapDrawable) {
                deepBitmap = ((BitmapDrawable) deepDrawable).getBitmap();
            }
            currentRating = typedArray.getFloat(R.styleable.RatingView_currentRating, 0);
            maxRating = typedArray.getInt(R.styleable.RatingView_maxRating, 0);
            ratingPadding = typedArray.getDimensionPixelOffset(R.styleable.RatingView_ratingPadding, 0);
        } catch (Exception e) {
        } finally {
            typedArray.recycle();
        }

    }

    public void setRating(float currentRating) {
        this.currentRating = currentRating;
        invalidate();
    }

    public void setRating(float currentRating, float maxRating) {
        // Converts a rating given on another scale to this view's scale: 3 out of 10 with
        // maxRating 5 becomes 3 * 5 / 10 = 1.5.
        this.currentRating = currentRating * ((float) this.maxRating / maxRating);
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mRect = new Rect();
        mRectClip = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isNeedDraw = false;
        // Drawing needs a positive icon count and both bitmaps; otherwise the view asks for zero
        // size and onDraw returns early.
        if (maxRating > 0 && maskBitmap != null && deepBitmap != null) {
            isNeedDraw = true;
        }
        int width = 0;
        if (isNeedDraw) {
            // The row is the icons plus the gaps between them: 5 icons 40 px wide with 20 px
            // padding give 5*40 + 4*20 = 280.
            width = maskBitmap.getWidth() * maxRating + ratingPadding * (maxRating - 1);
        }
        //根据逻辑来重新计算view的宽高
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(isNeedDraw ? maskBitmap.getHeight() : 0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isNeedDraw) {
            return;
        }
        int sLeft = 0;
        // i runs from 1 to maxRating, so icon i covers rating values from i - 1 up to i.
        for (int i = 1; i < maxRating + 1; i++) {
            mRect.left = sLeft;
            mRect.right = mRect.left + deepBitmap.getWidth();
            // Each icon is centred vertically in the measured height.
            mRect.top = getMeasuredHeight() / 2 - deepBitmap.getHeight() / 2;
            mRect.bottom = mRect.top + deepBitmap.getHeight();
            //画出底部的图形
            canvas.drawBitmap(deepBitmap, mRect.left, mRect.top, mPaint);
            if (currentRating >= i) {//当前i比点亮的星级小，说明这个图标需要绘制出亮色图标
                //画亮色的图形
                canvas.drawBitmap(maskBitmap, mRect.left, mRect.top, mPaint);
            } else if (currentRating > i - 1) {//当前星级落在这个图标内，按比例绘制亮色部分
                mRectClip.set(mRect);
                // The clip keeps only the fractional part of the rating within this icon: with
                // rating 2.5, icon 3 keeps width * 0.5, its left half.
                mRectClip.right = (int) (mRectClip.left + mRectClip.width() * (currentRating - (i - 1)));
                // save and restore confine the clip to this icon, so the following icons draw
                // unclipped.
                canvas.save();
                canvas.clipRect(mRectClip);
                canvas.drawBitmap(maskBitmap, mRect.left, mRect.top, mPaint);
                canvas.restore();
            }
            sLeft += mRect.width() + ratingPadding;//left等于单个图标宽度+星星间距
        }
    }
}
