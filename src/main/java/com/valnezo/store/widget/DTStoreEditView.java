/*
 * Holds a StorePage that is set only through the package-private bindPage, which ViewBinder calls.
 * getPage returns null until then, and a later bind replaces the earlier page.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valnezo.store.ui.page.StorePage;

/**
 * The chat input the sticker keyboard and the GIF search work with.
 */
public class DTStoreEditView extends EditText {
    private StorePage page;

    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTStoreEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void bindPage(StorePage page) {
        this.page = page;
    }

    public StorePage getPage() {
        return page;
    }
}
