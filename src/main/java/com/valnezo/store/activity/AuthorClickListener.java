/*
 * Opens the author homepage activity when the author area of a package detail page is clicked. The
 * package's author GUID, icon, name and description go along as intent extras, and the detail-load
 * callback's activity serves as the starting context.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

import com.melink.bqmmsdk.bean.EmojiPackage;

class AuthorClickListener implements View.OnClickListener {
    final PackageDetailLoadCallback callback;
    final EmojiPackage emojiPackage;

    AuthorClickListener(PackageDetailLoadCallback callback, EmojiPackage emojiPackage) {
        this.callback = callback;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(callback.activity, DTStoreAuthorHomepageActivity.class);
        intent.putExtra("author_guid", emojiPackage.getAuthorGUID());
        intent.putExtra("author_icon", emojiPackage.getAuthorIcon());
        intent.putExtra("author_name", emojiPackage.getAuthorName());
        intent.putExtra("author_description", emojiPackage.getAuthorDescription());
        // With CLEAR_TOP, if the author homepage is already in the task, the activities above it
        // are closed instead of a new one being stacked on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callback.activity.startActivity(intent);
    }
}
