package com.valnezo.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view group item lists place their item views in; the list lays them out itself.
 */
public class ViewContainer extends FrameLayout {
    /**
     * Both constructors only pass through, so the container can be built in code or from XML.
     */
    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
