/*
 * Handles long presses on the detail page's item list. It shows the item menu anchored to the
 * pressed view and records the position in the adapter, returning true so the press is consumed
 * and no ordinary click follows.
 */
package com.valnezo.store.activity;

import android.view.View;
import android.widget.AdapterView;

class PackageLongClickListener implements AdapterView.OnItemLongClickListener {
    final DTStorePackageDetailActivity activity;

    PackageLongClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.showItemMenu(view, i);
        activity.adapter.setLongClickPosition(i);
        return true;
    }
}
