/*
 * Handles the store package list response for the list activity, one of two loads the activity
 * waits for alongside PackageListLoadCallback. A non-empty list is converted, listLoaded is set,
 * the activity is registered with PackageObservable and the list is refreshed; a failure shows the
 * empty view and clears listLoaded. Whichever of the two callbacks finishes second passes the
 * visit-time event name to StoreManager.showGifDetail and clears visitPending.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.base.thread.Threads;
import com.valnezo.store.StoreManager;
import com.valnezo.store.api.SimpleCallback;
import com.valnezo.store.api.model.StorePackage;
import com.melink.baseframe.utils.LogUtils;
import com.melink.bqmmsdk.data.PackageObservable;
import com.melink.bqmmsdk.data.stats.StatsEvents;
import com.melink.bqmmsdk.util.ModelConverter;

import java.util.List;

class PackageListCallback extends SimpleCallback<List<StorePackage>> {
    final DTStorePackageListActivity activity;

    PackageListCallback(DTStorePackageListActivity activity, Threads.Scheduler scheduler) {
        super(scheduler);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<StorePackage> data, long timestamp) {
        onStorePackageListLoaded(data, timestamp);
    }

    @Override
    public void onFailure(int code, String message) {
        // On failure, loading is finished regardless of the other load, so the loading state ends
        // even while the result request is still pending.
        activity.adapter.finishLoading();
        activity.emptyView.setVisibility(View.VISIBLE);// show empty view
        activity.updateListState(false);
        activity.listLoaded = false;
        LogUtils.log("errorcode =" + code + " " + message + " when getCategoryList");
    }

    public void onStorePackageListLoaded(List<StorePackage> packages, long timestamp) {
        activity.emptyView.setVisibility(View.GONE);
        // The old list is cleared before the size check. A null response (which SimpleCallback
        // turns into onSuccess(null, -1)) or an empty one therefore leaves no packages, the empty
        // view hidden and listLoaded unchanged.
        activity.packages.clear();
        if (packages != null && packages.size() > 0) {
            activity.packages = ModelConverter.convertPackages(activity.context, packages);
            // Loading is finished only if the other response has already arrived, so the first of
            // the two responses leaves it running.
            if (activity.listResult != null)
                activity.adapter.finishLoading();
            activity.listLoaded = true;
            PackageObservable.getInstance().addObserver(activity);
            activity.refreshPackages();
            activity.updateListState(true);
            if (activity.listLoaded && activity.resultLoaded) {
                StoreManager.showGifDetail(StatsEvents.Event.visitTimeOnShopPage.toString());
                activity.visitPending = false;
            }
        }
    }
}
