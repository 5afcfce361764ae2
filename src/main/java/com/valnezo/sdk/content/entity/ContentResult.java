package com.valnezo.sdk.content.entity;

import com.valnezo.common.remote.model.item.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of content items and the total the server has.
 */
public class ContentResult {
    /**
     * Never null and starts empty; fill it in place. page and total stay 0 until set.
     */
    public final List<ItemInfo> items = new ArrayList<>();
    public int total;
    public int page;
}
