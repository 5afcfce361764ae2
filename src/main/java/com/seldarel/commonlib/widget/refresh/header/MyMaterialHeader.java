/*
 * Pull-to-refresh header whose init call, made from each of the three constructors, sets up its
 * padding, layout params and colour.
 */
package com.seldarel.commonlib.widget.refresh.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.seldarel.commonlib.R;

import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 下拉刷新头：material 样式的转圈，使用 app 的主题强调色，上下留出间距。
 */
public class MyMaterialHeader extends MaterialHeader {

    public MyMaterialHeader(Context context) {
        super(context);
        init();
    }

    public MyMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyMaterialHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 15dp is converted to pixels for the screen density, for example 30px at density 2, and
        // used as both top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // These params are set in code so the header spans the full width when a parent adds it
        // without params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setColorSchemeColors(new int[]{ContextCompat.getColor(getContext(), R.color.colorAccent)});
    }
}
