package com.valnezo.store.visible.messaging;

import com.valnezo.sdk.model.DTImage;

/**
 * The host's sender of what the user picked in the sticker keyboard or the GIF popups.
 */
public interface DTStoreSendMessageListener {
    /**
     * Stickers arrive here; pictures from the GIF popups come through onSendDTImage.
     */
    void onSendSticker(DTStoreSticker sticker);

    void onSendDTImage(DTImage image);
}
