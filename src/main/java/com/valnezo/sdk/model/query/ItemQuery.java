package com.valnezo.sdk.model.query;

/**
 * What a recommendation list shows: trending items, or the items for a keyword from a source.
 */
public class ItemQuery {
    /**
     * Public and mutable, so a shared query can change under every list that holds it.
     */
    public boolean trending;
    public String source;
    public String keyword;

    public ItemQuery(boolean trending, String source, String keyword) {
        this.trending = trending;
        this.source = source;
        this.keyword = keyword;
    }
}
