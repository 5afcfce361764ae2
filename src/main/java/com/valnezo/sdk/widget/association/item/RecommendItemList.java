/*
 * Appends layout bookkeeping to a recommendation list as more items become available; each entry
 * is shown by a RecommendItemView placed in one shared container.
 */
package com.valnezo.sdk.widget.association.item;

import com.valnezo.sdk.ui.list.ItemList;
import com.valnezo.sdk.ui.list.ItemView;
import com.valnezo.sdk.ui.view.ViewContainer;

public class RecommendItemList extends ItemList {
    private ViewContainer container;

    public RecommendItemList(ViewContainer container) {
        this.container = container;
    }

    @Override
    protected ItemView createView() {
        return createItem();
    }

    protected RecommendItemView createItem() {
        return new RecommendItemView(container);
    }

    /**
     * This only grows the list. If 3 items are loaded and 5 are available, totalSize gains
     * sizeOf(3) and sizeOf(4) and loadedCount becomes 5. If available is not above loadedCount,
     * nothing changes.
     */
    public void extendItems() {
        int available = getAvailableCount();
        if (available > loadedCount) {
            if (lastIndex == loadedCount) {
                lastEnd = lastStart + sizeOf(loadedCount);
                items.addLast(newEntry(lastIndex, lastStart, lastEnd));
            }
            for (int i = loadedCount; i < available; i++) {
                totalSize += sizeOf(i);
            }
            loadedCount = available;
        }
    }
}
