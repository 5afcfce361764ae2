package com.valnezo.store.widget;

import android.view.View;

import com.valnezo.store.ui.page.StorePage;

/**
 * Ties the store's views of an activity to that activity's page.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    public static void bind(View view, StorePage page) {
        // Views of any other type are left as they are. A null page unbinds, and a keyboard then
        // refreshes.
        if (view instanceof DTStoreKeyboard) {
            ((DTStoreKeyboard) view).bindPage(page);
        } else if (view instanceof DTStoreEditView) {
            ((DTStoreEditView) view).bindPage(page);
        }
    }
}
