/*
 * Builds a horizontal row with a 36 dp square picture, loaded from a URL, and a text that fills
 * the rest of the width. setAuthor fills both and can be called again to replace them.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.ui.DisplayUtils;
import com.valnezo.sdk.widget.DTImageView;

/**
 * The author row of a package page: the author's icon and name.
 */
public class DTStoreAuthorView extends LinearLayout {
    /** The clickable row. */
    public final LinearLayout authorLayout;
    private final DTImageView iconView;
    private final TextView nameView;

    public DTStoreAuthorView(Context context) {
        this(context, null);
    }

    public DTStoreAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // authorLayout is this same view, so a click listener set on it makes the whole row,
        // padding included, clickable.
        authorLayout = this;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DisplayUtils.dpToPx(context, 36);
        int pad = DisplayUtils.dpToPx(context, 12);
        // There is 12 dp of padding at the sides and half of that, 6 dp, above and below; the name
        // gets the same 12 dp as its gap from the icon.
        setPadding(pad, pad / 2, pad, pad / 2);
        iconView = new DTImageView(context);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setPadding(pad, 0, 0, 0);
        // A width of 0 with weight 1 gives the name whatever width remains after the icon and the
        // padding.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setAuthor(String iconUrl, String name) {
        // This uses the same 36 dp as the constructor, so the image is requested at the size it is
        // shown.
        int size = DisplayUtils.dpToPx(getContext(), 36);
        iconView.load(iconUrl, size, size);
        nameView.setText(name);
    }
}
