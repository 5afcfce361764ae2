/*
 * Builds a one-line row from an inflated layout holding three TextViews: a title, a tip and a
 * small tag next to the title. init styles all three from XML attributes, each with its own text,
 * size, colour, drawables and padding, and falls back to 14sp and a shared default colour. After
 * construction the text can be changed through chained setters, and the TextViews can be reached
 * directly through getters for anything else.
 */
package com.seldarel.commonlib.widget.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.commonlib.R;

public class ItemView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvTitleTips;
    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attaching to this view makes the inflated children direct content of this LinearLayout,
        // so the findViewById lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_view, this, true);
        setOrientation(HORIZONTAL);
        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        tvTitleTips = findViewById(R.id.tv_title_tips);

        // Default text size: 14sp converted to pixels using the display's scaling, used for any of
        // the three texts whose size attribute is absent.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        // Values come from the tag's attributes first, then the given default style attribute and
        // resource. The array must be recycled once every value has been read.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, defStyleRes);
        String titleText = t.getString(R.styleable.ItemView_item_view_title_text);
        // A missing text attribute gives null, which is replaced by an empty string.
        tvTitle.setText(titleText == null ? "": titleText);
        tvTitle.setPadding(
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_left, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_top, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_right, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_bottom, 0));
        // The attribute is read in pixels, so the unit must be PX. Using SP here would scale the
        // size a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimensionPixelSize(R.styleable.ItemView_item_view_title_size, textSize));
        tvTitle.setTextColor(t.getColor(R.styleable.ItemView_item_view_title_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        // A missing drawable attribute yields null, which leaves that side without an icon.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(t.getDrawable(R.styleable.ItemView_item_view_title_left_src), null, t.getDrawable(R.styleable.ItemView_item_view_title_right_src), null);
        tvTitle.setCompoundDrawablePadding(t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_src_padding, 0));
        String tipsText = t.getString(R.styleable.ItemView_item_view_tips_text);
        tvTips.setText(tipsText == null ? "": tipsText);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimensionPixelSize(R.styleable.ItemView_item_view_tips_size, textSize));
        tvTips.setTextColor(t.getColor(R.styleable.ItemView_item_view_tips_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        tvTips.setCompoundDrawablesWithIntrinsicBounds(t.getDrawable(R.styleable.ItemView_item_view_tips_left_src), null,t.getDrawable(R.styleable.ItemView_item_view_tips_right_src), null);
        tvTips.setCompoundDrawablePadding(t.getDimensionPixelOffset(R.styleable.ItemView_item_view_tips_src_padding, 0));
        String tvTitleTipsText = t.getString(R.styleable.ItemView_item_view_title_tips_text);
        tvTitleTips.setText(tvTitleTipsText == null ? "": tvTitleTipsText);
        tvTitleTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.getDimensionPixelSize(R.styleable.ItemView_item_view_title_tips_size, textSize));
        tvTitleTips.setTextColor(t.getColor(R.styleable.ItemView_item_view_title_tips_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        tvTitleTips.setBackgroundDrawable(t.getDrawable(R.styleable.ItemView_item_view_title_tips_bg));
        tvTitleTips.setPadding(t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_left, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_top, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_right, 0),
                t.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_bottom, 0));
        // Shown only when the XML supplies non-empty text. Otherwise the visibility from the
        // inflated layout is left unchanged.
        if(!TextUtils.isEmpty(tvTitleTipsText)) tvTitleTips.setVisibility(VISIBLE);
        // Recycled only after the last attribute read; reading from the array after this is not
        // allowed.
        t.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Each text setter returns this so calls can be chained, for example
     * setTitleText(a).setTipsText(b).
     */
    public ItemView setTipsText(CharSequence text){
        tvTips.setText(text);
        return this;
    }

    public ItemView setTitleText(CharSequence text){
        tvTitle.setText(text);
        return this;
    }

    /**
     * Only the text changes; visibility is changed only in init, so a tag that init did not make
     * visible stays as the layout left it.
     */
    public ItemView setTitleTipText(CharSequence text) {
        tvTitleTips.setText(text);
        return this;
    }

    /**
     * Exposes the inner views for styling or listeners that have no dedicated setter.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvTitleTips() {
        return tvTitleTips;
    }

    public TextView getTvTips() {
        return tvTips;
    }
}
