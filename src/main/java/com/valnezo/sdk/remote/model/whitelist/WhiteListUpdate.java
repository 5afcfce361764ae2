package com.valnezo.sdk.remote.model.whitelist;

import java.util.ArrayList;

/**
 * A new version of the search word list: either the full list or the changes since the version
 * the client has.
 */
public class WhiteListUpdate {
    private final int version;
    /**
     * False means items are changes against the version the client holds, not the full list.
     */
    private final boolean fullUpdate;
    private final ArrayList<WhiteListItem> items;

    /**
     * WhiteListParser never passes null here; it passes an empty list when no items came.
     */
    public WhiteListUpdate(int version, boolean fullUpdate, ArrayList<WhiteListItem> items) {
        this.version = version;
        this.fullUpdate = fullUpdate;
        this.items = items;
    }

    public int getVersion() {
        return version;
    }

    public boolean isFullUpdate() {
        return fullUpdate;
    }

    /**
     * Returns the stored list itself, so edits to it change this update.
     */
    public ArrayList<WhiteListItem> getItems() {
        return items;
    }
}
