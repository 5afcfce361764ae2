/*
 * Defers adding an item to a collection. StoreManager queues it under message 202 and makes sure a
 * collection manager exists first, so run passes type, id and listener straight to collectItem.
 */
package com.valnezo.store;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.data.CollectionManager;

final class CollectionOutcomeTask implements Runnable {
    final CollectionManager.Type collectionType;
    final String collectionId;
    final DTOutcomeListener listener;

    CollectionOutcomeTask(CollectionManager.Type collectionType,
                          String collectionId,
                          DTOutcomeListener listener) {
        this.collectionType = collectionType;
        this.collectionId = collectionId;
        this.listener = listener;
    }

    @Override
    public void run() {
        StoreManager.instance.collectionManager.collectItem(collectionType, collectionId, listener);
    }
}
