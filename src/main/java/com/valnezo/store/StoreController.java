package com.valnezo.store;

import android.content.Context;

import com.valnezo.base.thread.MainThread;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.config.DTStoreDefaultCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

/**
 * What ValnezoStore's calls do: they go to the store worker (StoreManager) and the GIF SDK, and
 * picked stickers and images go back to the host's send listener on the main thread.
 */
public final class StoreController {
    private StoreController() {
    }

    static void initialize(Context context, String appId, String appSecret) {
        // Passes the app credentials straight to the store worker.
        StoreManager.initialize(context, appId, appSecret);
    }

    /** Authenticates the current user and loads the settings. */
    static void start() {
        StoreManager.refreshSdk();
    }

    /** Drops the user's state on the worker. */
    static void stop() {
        StoreManager.scheduleCleanup();
    }

    static void setSendMessageListener(DTStoreSendMessageListener listener) {
        StoreManager.setSendMessageListener(listener);
    }

    static void setKeyboard(DTStoreKeyboard keyboard) {
        StoreManager.setKeyboard(keyboard);
    }

    static void setEditText(DTStoreEditView editView) {
        StoreManager.setEditText(editView);
    }

    static void setGifKeyboardConfigProvider(DTGifKeyboardConfigProvider provider) {
        ValnezoSdk.setGifKeyboardConfigProvider(provider);
    }

    /** A null provider brings back the default limits. */
    static void setCollectionManagerConfigProvider(DTStoreCollectionManagerConfigProvider provider) {
        // Null is swapped for the default, so this setter never stores null.
        StoreManager.collectionManagerConfigProvider =
                provider != null ? provider : new DTStoreDefaultCollectionManagerConfigProvider();
    }

    static void checkCollection(CollectionManager.Type type, String id, CollectionExistsCallback callback) {
        StoreManager.checkCollection(type, id, callback);
    }

    static void collectItem(CollectionManager.Type type, String id, DTOutcomeListener listener) {
        StoreManager.collectItem(type, id, listener);
    }

    /** Hands a picked sticker to the host's send listener. */
    public static void dispatchSticker(final DTStoreSticker sticker) {
        // Posted even when already on the main thread, so the listener always runs on the main
        // thread, after the current work.
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it is queued; with no listener
                // set, the sticker is dropped.
                DTStoreSendMessageListener listener = StoreManager.instance.sendMessageListener;
                if (listener != null) {
                    listener.onSendSticker(sticker);
                }
            }
        });
    }

    /** Hands a picked image to the host's send listener. */
    public static void dispatchImage(final DTImage image) {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                // Read at run time as for stickers; with no listener the image is dropped.
                DTStoreSendMessageListener listener = StoreManager.instance.sendMessageListener;
                if (listener != null) {
                    listener.onSendDTImage(image);
                }
            }
        });
    }
}
