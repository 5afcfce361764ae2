/*
 * Runnable posted to the main thread by PackageListLoadCallback. It passes the activity's
 * listResult packages to applyEmojiPackages, reading listResult when it runs rather than when it
 * was posted.
 */
package com.valnezo.store.activity;

class ListRefreshTask implements Runnable {
    final PackageListLoadCallback owner;

    ListRefreshTask(PackageListLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.applyEmojiPackages(owner.activity.listResult.getEmojiPackages());
    }
}
