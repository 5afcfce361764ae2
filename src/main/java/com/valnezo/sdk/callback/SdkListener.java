package com.valnezo.sdk.callback;

import com.valnezo.sdk.model.DTImage;

/**
 * Events of the SDK's own views for the host: the user picked an image to send.
 */
public interface SdkListener {
    /**
     * image holds the picked item's id, url, content type and pixel size.
     */
    void onSendImage(DTImage image);
}
