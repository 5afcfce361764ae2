/*
 * Handles the package-list result response, the counterpart to PackageListCallback on the same
 * activity. Because it extends ResponseCallback, a response with null data arrives as
 * onFailure(404). On success the result is converted into listResult and the loading view is
 * hidden. ListRefreshTask is then posted to apply the packages, and resultLoaded records the
 * outcome.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.base.thread.MainThread;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.ResponseCallback;
import com.valnezo.store.api.model.PackageListResult;
import com.melink.bqmmsdk.data.stats.StatsEvents;
import com.melink.bqmmsdk.util.ModelConverter;

class PackageListLoadCallback extends ResponseCallback<PackageListResult> {
    final DTStorePackageListActivity activity;

    PackageListLoadCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PackageListResult result, long timestamp) {
        onPackageListLoaded(result, timestamp);
    }

    /**
     * Failure only marks the result as not loaded; listLoaded and the loading view are left as
     * they are.
     */
    @Override
    public void onFailure(int code, String message) {
        activity.adapter.finishLoading();
        activity.emptyView.setVisibility(View.VISIBLE);// show empty view
        activity.resultLoaded = false;
    }

    public void onPackageListLoaded(PackageListResult result, long timestamp) {
        activity.emptyView.setVisibility(View.GONE);
        activity.listResult = ModelConverter.convertPackageList(activity.context, result);
        // Loading is finished only when the store package list is already in, mirroring the
        // listResult check in PackageListCallback.
        if (activity.packages != null && activity.packages.size() > 0)
            activity.adapter.finishLoading();
        activity.loadingView.setVisibility(View.GONE);
        // The apply is posted rather than run inline, so it runs from the main thread's queue
        // after this callback returns, using whatever listResult holds at that time.
        MainThread.handler.post(new ListRefreshTask(this));
        activity.resultLoaded = true;
        // resultLoaded has just been set, so listLoaded alone decides whether this arrival
        // completes the pair and sends the visit-time event.
        if (activity.listLoaded) {
            StoreManager.showGifDetail(StatsEvents.Event.visitTimeOnShopPage.toString());
            activity.visitPending = false;
        }
    }
}
