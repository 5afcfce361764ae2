/*
 * Draws a rounded box split into passwordNum cells and puts passwordSign in one cell per entered
 * character. Callers feed input through addPassword, deletePassword and resetPassword, which edit
 * pwdValue and invalidate. onDraw uses pwdValue's length to decide how many cells show a sign.
 * onSizeChanged derives the cell width and border rectangle that onDraw uses.
 */
package com.seldarel.commonlib.widget.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.seldarel.commonlib.R;

import org.jetbrains.annotations.NotNull;

/**
 * Description: PayPasswordView
 *
 */
public class PayPasswordView extends View {
    private int divideSize; //分割线的宽
    private int divideColor; //分割线的颜色
    private int divideRadius; //边框的圆角
    private String passwordSign; //密码的表示符号
    private int passwordSignSize; //密码符号的文字大小
    private int passwordSignColor; //密码符号的文字颜色
    private int passwordNum; //密码的位数
    private Paint mPaint;
    private RectF mRectF;
    private int passwordItemWidth; //一个密码框的宽度
    private StringBuilder pwdValue = new StringBuilder();

    public OnPayPasswordInputListener mOnPayPasswordInputListener; //密码输入完成

    public PayPasswordView(Context context) {
        this(context, null);
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findAttrs(attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        findAttrs(attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void findAttrs(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Defaults: no divider width, #eeeeee for lines and signs, a 10 px sign size, six cells,
        // and a filled circle when passwordSign is empty.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PayPasswordView, defStyleAttr, defStyleRes);
        try {
            divideSize = ta.getDimensionPixelSize(R.styleable.PayPasswordView_divideSize, 0);
            divideColor = ta.getColor(R.styleable.PayPasswordView_divideColor, Color.parseColor("#eeeeee"));
            divideRadius = ta.getDimensionPixelSize(R.styleable.PayPasswordView_divideRadius, 0);
            passwordSign = ta.getString(R.styleable.PayPasswordView_passwordSign);
            if (TextUtils.isEmpty(passwordSign)) {
                passwordSign = "●";
            }
            passwordSignSize = ta.getDimensionPixelSize(R.styleable.PayPasswordView_passwordSignSize, 10);
            passwordSignColor = ta.getColor(R.styleable.PayPasswordView_passwordSignColor, Color.parseColor("#eeeeee"));
            passwordNum = ta.getInt(R.styleable.PayPasswordView_passwordNum, 6);
        } catch (Exception e) {
        } finally {
            ta.recycle();
        }
    }

    /**
     * Must follow findAttrs, since the text size comes from passwordSignSize; centre alignment
     * makes drawText's x the glyph's middle.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mPaint.setTextSize(passwordSignSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (passwordNum <= 0) {
            return;
        }
        int validMeasureWidth = getMeasuredWidth();
        // The two outer border sides plus passwordNum - 1 inner lines take passwordNum + 1 divider
        // widths. Example: width 600, divideSize 2, six cells gives (600 - 14) / 6 = 97 by integer
        // division.
        int validDivideNum = Math.max(passwordNum - 1 + 2, 0);
        passwordItemWidth = (validMeasureWidth - validDivideNum * divideSize) / passwordNum;
        //矩形区域
        mRectF.set(divideSize / 2, divideSize, getMeasuredWidth() - divideSize / 2, getMeasuredHeight() - divideSize / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (passwordNum <= 0) {
            return;
        }
        //外边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(divideColor);
        mPaint.setStrokeWidth(divideSize);
        canvas.drawRoundRect(mRectF, divideRadius, divideRadius, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        int valueLength = pwdValue.length();
        for (int i = 0; i < passwordNum; i++) {
            //内边分割线
            if (i != passwordNum - 1) {
                mPaint.setColor(divideColor);
                // The line after cell i sits i + 1 cells and i + 1 dividers from mRectF.left; the
                // first is at 1 + 97 + 2 = 100.
                canvas.drawLine(mRectF.left + passwordItemWidth * (i + 1) + divideSize * i + divideSize,
                        mRectF.top, mRectF.left + passwordItemWidth * (i + 1) + divideSize * i + divideSize,
                        mRectF.bottom, mPaint);
            }
            //密码数据
            if (i < valueLength) {
                mPaint.setColor(passwordSignColor);
                // x is the centre of cell i (1 + 48 = 49 for the first); subtracting the mean of
                // ascent and descent from centerY centres the glyph vertically.
                canvas.drawText(passwordSign, mRectF.left + passwordItemWidth * i + passwordItemWidth / 2 + divideSize * i, mRectF.centerY() - ((mPaint.getFontMetrics().ascent + mPaint.getFontMetrics().descent) / 2.0f), mPaint);
            }
        }
    }


    /**
     * 输入密码
     */
    public void addPassword(@NotNull String s) {
        if (pwdValue.length() >= passwordNum) {
            return;
        }
        pwdValue.append(s);
        invalidate();
        // Fires only when the length equals passwordNum right after this append.
        if (mOnPayPasswordInputListener != null && pwdValue.length() == passwordNum) {
            mOnPayPasswordInputListener.onInputFinish(pwdValue.toString());
        }
    }

    /**
     * 删除最后一位密码
     */
    public void deletePassword() {
        if (pwdValue.length() == 0) {
            return;
        }
        // Removing the last character does not notify the listener, so refilling the last cell
        // fires onInputFinish again.
        pwdValue.delete(pwdValue.length() - 1, pwdValue.length());
        invalidate();
    }

    /**
     * 重新输入密码
     */
    public void resetPassword() {
        pwdValue.delete(0, pwdValue.length());
        invalidate();
    }

    /**
     * 密码输入完成监听
     */
    public interface OnPayPasswordInputListener {
        /**
         * 密码输入完成
         *
         * @param pwd 输入的密码
         */
        void onInputFinish(String pwd);
    }

    public void setOnPayPasswordInputListener(OnPayPasswordInputListener listener) {
        mOnPayPasswordInputListener = listener;
    }
}
