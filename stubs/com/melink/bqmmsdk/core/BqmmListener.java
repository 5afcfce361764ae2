/* Small working replacement of the emoji keyboard SDK's listener for keyboard events: a sticker picked in the keyboard is sent through it. */
package com.melink.bqmmsdk.core;

import com.valnezo.store.visible.messaging.DTStoreSticker;

public interface BqmmListener {
    void onSendSticker(DTStoreSticker sticker);
}
