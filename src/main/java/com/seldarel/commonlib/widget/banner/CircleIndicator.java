/*
 * Draws a horizontal row of page-indicator dots for a pager or banner, centred in the view, either
 * as circles in two colours or as two bitmaps set by resource or XML attribute. The constructor
 * and setters fill the shared fields. onMeasure sizes the view from dot count, dot size and
 * padding, and caches the measured width and height. onDraw takes the bitmap path only when both
 * bitmaps are set and the circle path otherwise, and both paths position the dots from those
 * cached sizes.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.seldarel.commonlib.R;

/**
 * 圆点切换按钮(viewpager,bannner)
 */
public class CircleIndicator extends View{
    private int pointNum=0;      //圆点数量
    private int selectColor = 0xffffffff;
    private int notSelectColor =0xff888888;
    private int pointPadding =0;        //圆点间距
    private int pointHeigth;            //圆点直径
    /**
     * Float so that a fractional value such as 1.5 draws the selected dot halfway between dots 1
     * and 2; -1 means nothing is selected until setSelectNum is called.
     */
    private float selectNum=-1; //选中的位置
    private Paint mPaint;       //画笔
    private int viewWidth,viewHeight;   //控件宽高
    private Bitmap selectBitmap;
    private Bitmap unSelectBitmap;
    private boolean isStroke;           //是否是空心画圆

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; translucent drawables get ARGB_8888 to
        // keep alpha, opaque ones the smaller RGB_565. Bitmap.createBitmap throws for a width or
        // height of zero or less, so the drawable must report a positive intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() !=
                        PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    //===============================================================================================
    public void setPointPadding(int pointPadding){
        // Neither redraws nor re-measures; the new spacing is picked up at the next layout and
        // draw.
        this.pointPadding = pointPadding;
    }
    /**
     * 设置选中颜色
     * @param selectColor
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    /**
     * 设置非选中颜色
     * @param notSelectColor
     */
    public void setNotSelectColor(int notSelectColor) {
        this.notSelectColor = notSelectColor;
        invalidate();
    }

    /**
     * 设置圆点高度
     * @param pointHeigth
     */
    public void setPointHeigth(int pointHeigth) {
        // Only redraws; onMeasure, which takes the view height from this value on the circle path,
        // runs again only when a layout is requested.
        this.pointHeigth = pointHeigth;
        invalidate();
    }

    /**
     * 设置背景图片
     * @param selectResId
     * @param unSelectResId
     */
    public void setIndicatorDrawable(@DrawableRes int selectResId,@DrawableRes int unSelectResId){
        selectBitmap = drawableToBitmap(ContextCompat.getDrawable(getContext(),selectResId));
        unSelectBitmap = drawableToBitmap(ContextCompat.getDrawable(getContext(),unSelectResId));
        // Layout is requested because, once both bitmaps are set, onMeasure sizes the view from
        // the bitmaps instead of pointHeigth.
        requestLayout();
    }

    //===============================================================================================
    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator, defStyle, 0);
        // getIndexCount covers only attributes actually set in XML or style, so fields for unset
        // attributes keep their initial values.
        int  n = a.getIndexCount();
        for (int i = 0; i < n; i++){
            int attr = a.getIndex(i);
            if (attr == R.styleable.CircleIndicator_notselectColor){
                notSelectColor=a.getColor(attr, 0xff888888);
            }else if (attr == R.styleable.CircleIndicator_selectColor){
                selectColor=a.getColor(attr, 0xffffffff);
            }else if (attr == R.styleable.CircleIndicator_pointNum){
                pointNum=a.getInt(attr, 0);
            }else if (attr == R.styleable.CircleIndicator_pointPadding){
                pointPadding=(int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            }else if (attr == R.styleable.CircleIndicator_pointHeight){
                pointHeigth=(int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            }else if (attr == R.styleable.CircleIndicator_selectBitmap){
                Drawable drawable = a.getDrawable(attr);
                // A missing drawable leaves the bitmap null, which keeps the view on the circle
                // path.
                if(drawable != null)
                    selectBitmap = drawableToBitmap(drawable);
            }else if (attr == R.styleable.CircleIndicator_unSelectBitmap){
                Drawable drawable = a.getDrawable(attr);
                if (drawable != null)
                    unSelectBitmap = drawableToBitmap(drawable);
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wid = 0;
        if(selectBitmap!=null&&unSelectBitmap!=null){
            if(pointNum!=0){
                wid =  (selectBitmap.getWidth() * pointNum+(pointNum-1)*pointPadding);
            }
            // Height is the selected bitmap's height whatever the height spec says. Width is the
            // row width, e.g. 20px bitmaps, 3 dots and 5px padding give 3*20+2*5 = 70, limited by
            // the parent's width spec.
            setMeasuredDimension(resolveSize(wid, widthMeasureSpec),selectBitmap.getHeight());
        }else{
            if(pointNum!=0){
                // Example: pointHeigth 6, pointNum 3, pointPadding 5 give 6*3+2*5 = 28; with no
                // dots the wanted width stays 0.
                wid =  (pointHeigth * pointNum+(pointNum-1)*pointPadding);
            }
            setMeasuredDimension(resolveSize(wid, widthMeasureSpec),pointHeigth);
        }
        // Cached for the draw methods, which use viewHeight as both the dot diameter and the
        // per-dot step.
        viewWidth=getMeasuredWidth();
        viewHeight=getMeasuredHeight();
    }

    public int getPointNum() {
        return pointNum;
    }

    /**
     * 设置圆点数
     * @param pointNum
     */
    public void setPointNum(int pointNum) {
        // Layout is requested as well because the measured width depends on the dot count.
        this.pointNum = pointNum;
        requestLayout();
        invalidate();
    }

    /**
     * 设置选中第几个圆点
     * @param selectNum
     */
    public void setSelectNum(float selectNum) {
        // Clamps into 0..pointNum-1. With pointNum 0 the upper bound is -1, so the value becomes
        // -1 (or 0 for inputs of -1 and below), and the draw guard then draws nothing.
        if (selectNum>pointNum-1)
            this.selectNum = pointNum-1;
        else if (selectNum<0){
            this.selectNum = 0;
        }else {
            this.selectNum = selectNum;
        }
        invalidate();
    }

    public float getSelectNum() {
        return selectNum;
    }

    public void setIsStroke(boolean isStroke) {
        // Read only in drawIndicator, so it affects only the circle path and shows at the next
        // draw.
        this.isStroke = isStroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps must be present for the bitmap path; one alone falls back to coloured
        // circles.
        if(selectBitmap!=null&&unSelectBitmap!=null){
            drawBitmapIndicator(canvas);
        }else{
            drawIndicator(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 画指示器
     * @param canvas
     */
    private void drawIndicator(Canvas canvas){
        // X of the first dot's centre: half the space left beside the row, plus one radius.
        // Example: width 100, height 6, 3 dots, padding 5 give (100-18-10)/2+3 = 39, so centres at
        // 39, 50 and 61.
        int leftPadding=(viewWidth-viewHeight*pointNum-pointPadding *(pointNum-1))/2+viewHeight/2;
        //画不可选中
        if(isStroke){
            // Stroke mode draws unselected dots as 1dp rings; the radius subtracts the stroke
            // width so each ring stays inside the view height. The paint is shared, so this style
            // and width stay set on it for later draws.
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setColor(notSelectColor);
        for (int i = 0; i < pointNum; i++) {
            canvas.drawCircle(leftPadding+(pointPadding + viewHeight)*i,viewHeight/2,viewHeight/2-mPaint.getStrokeWidth(),mPaint);
        }

        //画选中
        if(isStroke){
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        mPaint.setColor(selectColor);
        // Drawn after the unselected dots so it covers one of them. The centre uses the float
        // position, e.g. selectNum 0.5 with step 11 lands 5.5px right of the first centre.
        if(pointNum>0&&selectNum>=0 && selectNum<=pointNum-1){
            canvas.drawCircle(leftPadding+(selectNum)*(pointPadding + viewHeight),viewHeight/2,viewHeight/2-mPaint.getStrokeWidth(),mPaint);
        }
    }
    private void drawBitmapIndicator(Canvas canvas){
        // Here leftPadding is the left edge of the first bitmap, not a centre, and each step is
        // viewHeight plus padding, viewHeight being the selected bitmap's height set in onMeasure.
        int leftPadding=(viewWidth-viewHeight*pointNum-pointPadding *(pointNum-1))/2;
        //画不可选中
        for (int i = 0; i < pointNum; i++) {
            canvas.drawBitmap(unSelectBitmap, leftPadding+(pointPadding + viewHeight)*i, 0, mPaint);
        }
        //画选中
        if(pointNum>0&&selectNum>=0 && selectNum<=pointNum-1){
            canvas.drawBitmap(selectBitmap, leftPadding+(selectNum)*(pointPadding + viewHeight), 0, mPaint);
        }
    }
}
