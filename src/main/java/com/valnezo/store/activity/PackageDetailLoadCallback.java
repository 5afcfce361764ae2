/*
 * Receives the result of looking up a single emoji package for the detail activity. On success it
 * stores the package and its emoji list in the activity, falling back to EmojiCache for the list.
 * It then hides the empty view, shows the details and wires the author row to AuthorClickListener.
 * On failure it shows the empty view, and both outcomes pass a stats event name to
 * StoreManager.previewEmoji.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.EmojiCache;
import com.melink.bqmmsdk.data.stats.StatsEvents;

class PackageDetailLoadCallback implements EmojiPackage.FindOneCallback {
    final DTStorePackageDetailActivity activity;

    PackageDetailLoadCallback(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EmojiPackage ep) {
        activity.emojiPackage = ep;
        activity.emojis = ep.getEmojis();
        if (activity.emojis == null || activity.emojis.size() < 1) {// select from cache when the package has no emojis
            EmojiCache cache = EmojiCache.getInstance();
            // The cache result replaces the list even when the cache has nothing either; an empty
            // list here makes DownloadClickListener ignore clicks.
            activity.emojis = cache.getEmojis(ep.getGuid());
        }

        activity.emptyView.setVisibility(View.GONE);
        activity.showDetail();
        activity.authorView.setAuthor(ep.getAuthorIcon(), ep.getAuthorName());
        // The listener keeps this callback to reach the activity as its intent context, and keeps
        // the package for the author extras.
        activity.authorView.authorLayout.setOnClickListener(new AuthorClickListener(this, ep));
        StoreManager.previewEmoji(StatsEvents.Event.loadPackageDetailPageSuccess.toString());
    }

    @Override
    public void onFailure(String error) {
        activity.emptyView.setVisibility(View.VISIBLE);
        StoreManager.previewEmoji(StatsEvents.Event.loadPackageDetailPageFail.toString());
    }
}
