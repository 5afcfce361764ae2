/*
 * Handles the back control on the package detail page: it runs the activity's normal back handling
 * first, then passes the back-click stats event name to StoreManager.previewEmoji.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.melink.bqmmsdk.data.stats.StatsEvents;

class BackClickListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    BackClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
        StoreManager.previewEmoji(StatsEvents.Event.clickBackOnPackageDetailPage.toString());
    }
}
