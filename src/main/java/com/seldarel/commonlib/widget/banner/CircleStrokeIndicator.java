/*
 * Draws a centred row of ring-shaped indicator dots and marks the selected position with a filled
 * inner dot inside a larger ring, which slides smoothly for fractional positions. It reads the
 * same styled attributes as CircleIndicator but uses only the colours, count and padding. Its size
 * comes from the normal View measurement; onMeasure caches width and height so that onDraw can use
 * the height as dot diameter and spacing step.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.seldarel.commonlib.R;

public class CircleStrokeIndicator extends View{
    private int pointNum=0;      //圆点数量
    private int selectColor = 0xffffffff;
    private int notSelectColor =0xff888888;
    private int pointPadding =0;        //圆点间距
    private float selectNum=-1; //选中的位置
    private Paint mPaint;       //画笔
    private int viewWidth,viewHeight;   //控件宽高
    /**
     * Unselected rings and the selected filled dot use this fraction of the half-height as radius;
     * the selected outer ring uses the full half-height.
     */
    private float insideCirclePercent = 0.7f;
    //===============================================================================================
    public void setPointPadding(int pointPadding){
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
    //===============================================================================================


    public CircleStrokeIndicator(Context context) {
        this(context, null);
    }

    public CircleStrokeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleStrokeIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Shares the CircleIndicator attribute set; any other attribute in that set is ignored by
        // this view.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator, defStyle, 0);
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
            }
        }
        a.recycle();
        init();
    }
    


    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the size the superclass measures from the layout parameters; the dot count does
        // not affect it, so setPointNum needs only a redraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
        this.pointNum = pointNum;
        invalidate();
    }

    /**
     * 设置选中第几个圆点
     * @param selectNum
     */
    public void setSelectNum(float selectNum) {
        // Clamps into 0..pointNum-1 the same way as CircleIndicator; with no dots, the draw guard
        // hides the -1 or 0 left here.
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


    @Override
    protected void onDraw(Canvas canvas) {
        // Centre x of the first dot, centring the row: width 100, height 20, 3 dots and padding 10
        // give (100-60-20)/2+10 = 20, with centres every 30px.
        int leftPadding=(viewWidth-viewHeight*pointNum-pointPadding *(pointNum-1))/2+viewHeight/2;
        
        // The stroke width is reset to 1dp on every draw, and the radii subtract it so the rings
        // stay within the height. With height 20 the small radius is 10*0.7 = 7 minus the stroke.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(notSelectColor);
        for (int i = 0; i < pointNum; i++) {
            canvas.drawCircle(leftPadding+(pointPadding + viewHeight)*i,viewHeight/2, viewHeight/2 * insideCirclePercent -mPaint.getStrokeWidth(),mPaint);
        }
        
        //画选中
        mPaint.setColor(selectColor);
        if(pointNum>0&&selectNum>=0 && selectNum<=pointNum-1){
            // before plus (selectNum-before) equals selectNum, so the centre is leftPadding +
            // selectNum*step; e.g. 1.5 with step 30 sits 45px right of the first centre.
            int before = (int) selectNum;
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            //先画实心的内圆
            canvas.drawCircle(leftPadding+(before)*(pointPadding + viewHeight)+(selectNum-before)*(pointPadding + viewHeight),viewHeight/2,viewHeight/2 * insideCirclePercent -mPaint.getStrokeWidth(),mPaint);
            // Stroke style is restored so the outer circle is a ring around the filled dot rather
            // than covering it.
            mPaint.setStyle(Paint.Style.STROKE);
            //画外面的大圆
            canvas.drawCircle(leftPadding+(before)*(pointPadding + viewHeight)+(selectNum-before)*(pointPadding + viewHeight),viewHeight/2,viewHeight/2-mPaint.getStrokeWidth(),mPaint);
        }
    }
}
