package com.valnezo.store;

import com.melink.bqmmsdk.core.BqmmListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;

/**
 * The emoji keyboard's listener: a sticker it sends goes to the store's send listener.
 */
final class BqmmEventListener implements BqmmListener {
    final StoreManager manager;

    BqmmEventListener(StoreManager manager) {
        this.manager = manager;
    }

    public void onSendSticker(DTStoreSticker sticker) {
        // Goes through the controller, which posts the sticker to the host on the main thread.
        StoreController.dispatchSticker(sticker);
    }
}
