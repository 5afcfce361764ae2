/*
 * A Runnable that StoreManager queues so that previewEmoji runs with its id on the worker's
 * handler.
 */
package com.valnezo.store;

import com.melink.bqmmsdk.core.client.BqmmClient;

final class PreviewEmojiTask implements Runnable {
    final String keyword;

    PreviewEmojiTask(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void run() {
        BqmmClient.previewEmoji(keyword);
    }
}
