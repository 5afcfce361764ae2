/*
 * A Runnable that StoreManager queues so that showGifDetail runs with its keyword on the worker's
 * handler.
 */
package com.valnezo.store;

import com.melink.bqmmsdk.core.client.BqmmClient;

final class GifDetailTask implements Runnable {
    final String keyword;

    GifDetailTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void run() {
        BqmmClient.showGifDetail(keyword);
    }
}
