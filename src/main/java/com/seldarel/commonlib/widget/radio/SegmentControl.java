/*
 * Draws a horizontal radio group as a row of segments inside a rounded border: each child's area
 * is filled with the selected or unselected color, clipped to the rounded outline, with a divider
 * line between neighbours. Attribute values feed three steps in order: onFinishInflate reserves
 * padding and gaps, onSizeChanged builds the rounded outline, and dispatchDraw paints fills,
 * dividers and border beneath the children. Every listener set on the group is wrapped so that a
 * change of selection also repaints the fills.
 */
package com.seldarel.commonlib.widget.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldarel.commonlib.R;

public class SegmentControl extends RadioGroup {

    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;

    /**
     * Stroke width in pixels for the border and dividers; it also sets the padding and the gap
     * between segments. Like the other values here, it stays 0 when the view is built without
     * attributes.
     */
    private int lineWidth=0;
    private int lineColor=0;
    private int radius=0;
    private int selectColor=0;
    private int unSelectColor=0;


    public SegmentControl(Context context) {
        super(context);
        init();
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl, 0, 0);
        // getIndexCount only covers attributes actually present, so any attribute left out keeps
        // its 0 default.
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.SegmentControl_line_color){
                lineColor=array.getColor(attr, 0);
            }else if (attr ==R.styleable.SegmentControl_line_width){
                lineWidth=array.getDimensionPixelOffset(attr, 0);
            }else if (attr ==R.styleable.SegmentControl_select_color){
                selectColor=array.getColor(attr, 0);
            }else if (attr ==R.styleable.SegmentControl_un_select_color){
                unSelectColor=array.getColor(attr, 0);
            }else if (attr ==R.styleable.SegmentControl_rect_radius){
                radius=array.getDimensionPixelOffset(attr, 0);
            }
        }
        array.recycle();
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        mPaint = new Paint();
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mRectF = new RectF();
        mPath = new Path();
        // Passing null still installs the proxy, so selection changes repaint even when the caller
        // sets no listener.
        setOnCheckedChangeListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Padding of lineWidth on every side keeps children clear of the border stroke, and each
        // child from the second on gets lineWidth more left margin, which is the gap its divider
        // is drawn in.
        setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
        int childCount=getChildCount();
        for (int i = 1; i < childCount; i++) {
            LayoutParams layoutParams= (LayoutParams) getChildAt(i).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin+lineWidth,layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
            getChildAt(i).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new OnCheckChangeListenerProxy(listener));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline is inset by half the stroke so the stroke lies fully inside the view: with
        // lineWidth 4 and w 200 the rect spans 2..198 and the stroke covers 0..200.
        mRectF.set(lineWidth / 2, lineWidth / 2, w - lineWidth / 2, h - lineWidth / 2);
        mPath.reset();
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count=getChildCount();
        for (int i = 0; i <count ; i++) {
            // The style is reset on each pass because the divider step below switches it to
            // STROKE.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.save();
            // Clipping to the rounded outline makes the fills of the end segments follow the
            // rounded corners.
            canvas.clipPath(mPath);
            // Every child must be a RadioButton, or this cast throws.
            if (((RadioButton)getChildAt(i)).isChecked()){
                mPaint.setColor(selectColor);
            }else {
                mPaint.setColor(unSelectColor);
            }
            canvas.drawRect(getChildAt(i).getLeft(),getChildAt(i).getTop(),getChildAt(i).getRight(),getChildAt(i).getBottom(),mPaint);
            canvas.restore();
            if (i!=0){
                mPaint.setColor(lineColor);
                mPaint.setStyle(Paint.Style.STROKE);
                // The divider is centred in the gap to the left of child i: with lineWidth 4 and
                // the child at x 100 it is drawn at x 98, covering 96..100.
                canvas.drawLine(getChildAt(i).getX()-lineWidth/2,0,getChildAt(i).getX()-lineWidth/2,getMeasuredHeight(),mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        // Children are drawn last, so their content sits on top of the fills and lines.
        super.dispatchDraw(canvas);
    }

    private class OnCheckChangeListenerProxy implements OnCheckedChangeListener{

        private OnCheckedChangeListener mOnCheckedChangeListener;

        public OnCheckChangeListenerProxy(OnCheckedChangeListener onCheckedChangeListener){
            this.mOnCheckedChangeListener=onCheckedChangeListener;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Repaints first so the fills match the new selection, then forwards to the caller's
            // listener if one was given.
            invalidate();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(group, checkedId);
            }
        }
    }



}
