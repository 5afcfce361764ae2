package com.valnezo.sdk.data.item;

import com.valnezo.common.remote.model.item.ItemInfo;
import com.valnezo.sdk.model.query.ItemQuery;

/**
 * One item of a recommendation list together with the query that found it.
 */
public class ItemData {
    /**
     * Both are fixed at construction; query records which list the item came from.
     */
    public final ItemInfo info;
    public final ItemQuery query;

    public ItemData(ItemInfo info, ItemQuery query) {
        this.info = info;
        this.query = query;
    }
}
