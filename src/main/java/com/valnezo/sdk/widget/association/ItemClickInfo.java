package com.valnezo.sdk.widget.association;

/**
 * What a click on a recommended item reports: the item, its link, its kind and where it came from.
 */
public class ItemClickInfo {
    public final String id;
    public final String url;
    public final String type;
    public final String from;

    /**
     * All fields are final, so a different item needs a new instance.
     */
    public ItemClickInfo(String id, String url, String type, String from) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.from = from;
    }
}
