package com.valnezo.store.visible.callback;

/**
 * Answer of a collection check: whether the item is already collected. A failed check reports
 * to onFailure, which ignores it unless overridden.
 */
public interface CollectionExistsCallback {
    void onSuccess(boolean collectionIsExistent);

    /**
     * Optional, so the interface has one abstract method and callers may pass a lambda.
     */
    default void onFailure(int errorCode, String reason) {
    }
}
