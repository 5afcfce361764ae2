/*
 * Defers a collection lookup to the store worker. StoreManager queues it under message 202 and
 * creates the collection manager before running it, so run hands type, id and callback straight to
 * checkCollection.
 */
package com.valnezo.store;

import com.valnezo.store.data.CollectionManager;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

final class CollectionExistsTask implements Runnable {
    final CollectionManager.Type collectionType;
    final String collectionId;
    final CollectionExistsCallback callback;

    CollectionExistsTask(CollectionManager.Type collectionType,
                         String collectionId,
                         CollectionExistsCallback callback) {
        this.collectionType = collectionType;
        this.collectionId = collectionId;
        this.callback = callback;
    }

    @Override
    public void run() {
        StoreManager.instance.collectionManager.checkCollection(collectionType, collectionId, callback);
    }
}
