package com.valnezo.store.visible.config;

/**
 * The host's limits of the user's collection.
 */
public interface DTStoreCollectionManagerConfigProvider {
    /** How many items of one kind the collection may hold. */
    int getMaxCollectionCount();
}
