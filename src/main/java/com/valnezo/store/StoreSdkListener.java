package com.valnezo.store;

import com.valnezo.sdk.callback.SdkListener;
import com.valnezo.sdk.model.DTImage;

/**
 * Passes the images picked in the GIF SDK's views to the store's send listener.
 */
final class StoreSdkListener implements SdkListener {
    final StoreManager manager;

    StoreSdkListener(StoreManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSendImage(DTImage image) {
        // Routed through the controller so SDK images reach the host on the main thread, like
        // stickers.
        StoreController.dispatchImage(image);
    }
}
