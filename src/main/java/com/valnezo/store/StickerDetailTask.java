/*
 * A Runnable that StoreManager queues so that showStickerDetail runs with its id on the worker's
 * handler.
 */
package com.valnezo.store;

import com.melink.bqmmsdk.core.client.BqmmClient;

final class StickerDetailTask implements Runnable {
    final String keyword;

    StickerDetailTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void run() {
        BqmmClient.showStickerDetail(keyword);
    }
}
