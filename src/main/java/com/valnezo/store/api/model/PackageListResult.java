package com.valnezo.store.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's front page: its sections of packages, and whether more pages follow.
 */
public class PackageListResult {
    public final List<StorePackage> packages = new ArrayList<>();
    /**
     * The parser sets 1 when the answer gives no page, and hasMore false when it gives no
     * has_more.
     */
    public int page;
    public boolean hasMore;
}
