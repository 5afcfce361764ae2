package com.valnezo.store.visible.config;

/**
 * The collection limits used until the host sets its own: 300 items of each kind.
 */
public class DTStoreDefaultCollectionManagerConfigProvider implements DTStoreCollectionManagerConfigProvider {
    @Override
    public int getMaxCollectionCount() {
        // The limit applies to stickers and GIFs separately, because each type is counted on its
        // own.
        return 300;
    }
}
