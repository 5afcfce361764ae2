package com.valnezo.sdk.ui.list;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A horizontal list of fixed-size cells over a data list that only keeps views for the cells in
 * sight. Entries record each cell's index and its start and end offsets.
 */
public abstract class ItemList {
    /**
     * Entries stay in data order with no gaps: each starts where the one before it ends.
     */
    protected final LinkedList<Entry> items = new LinkedList<>();
    protected final List<Object> data = new ArrayList<>();
    /**
     * Number of data items that got entries at the last setData.
     */
    protected int loadedCount;
    /** Index and start offset of the next entry to add. */
    protected int lastIndex;
    protected int lastStart;
    protected int lastEnd;
    protected int totalSize;
    protected int itemSize;
    protected float itemMargin;

    /** One cell: data index, offsets and the view shown for it (null while off screen). */
    public static class Entry {
        public final int index;
        public final int start;
        public final int end;
        public ItemView view;

        Entry(int index, int start, int end) {
            this.index = index;
            this.start = start;
            this.end = end;
        }
    }

    protected abstract ItemView createView();

    public void setItemSize(int itemSize, float itemMargin) {
        // Existing entries keep their offsets until the next setData.
        this.itemSize = itemSize;
        this.itemMargin = itemMargin;
    }

    /** Replaces the data and rebuilds the entries. */
    public void setData(List<?> newData) {
        // Old views are detached before their entries are dropped, so none stays in the container.
        for (Entry entry : items) {
            if (entry.view != null && entry.view.isAttached()) {
                entry.view.detach();
            }
        }
        items.clear();
        data.clear();
        if (newData != null) {
            data.addAll(newData);
        }
        loadedCount = data.size();
        totalSize = 0;
        int start = 0;
        // Offsets add up, e.g. three items of 100 give [0,100), [100,200), [200,300) and totalSize
        // 300.
        for (int i = 0; i < loadedCount; i++) {
            int end = start + sizeOf(i);
            items.addLast(newEntry(i, start, end));
            start = end;
            totalSize += sizeOf(i);
        }
        // The next entry to add starts where the last one ends.
        lastIndex = loadedCount;
        lastStart = start;
        lastEnd = start;
    }

    /** Adds items to the data; extendItems picks them up. */
    public void addData(List<?> more) {
        // Only data grows here; entries and totalSize stay as they are.
        if (more != null) {
            data.addAll(more);
        }
    }

    protected int getAvailableCount() {
        return data.size();
    }

    /**
     * Every cell has the same size unless a subclass overrides this.
     */
    protected int sizeOf(int index) {
        return itemSize;
    }

    protected Entry newEntry(int index, int start, int end) {
        return new Entry(index, start, end);
    }

    public int getTotalSize() {
        return totalSize;
    }

    /** Shows the cells that overlap [scroll, scroll + width) and hides the others. */
    @SuppressWarnings("unchecked")
    public void layoutVisible(int scroll, int width, int top, int bottom) {
        for (Entry entry : items) {
            // Half-open overlap, e.g. cells of 100 at scroll 150 and width 200 show indexes 1, 2
            // and 3.
            boolean visible = entry.end > scroll && entry.start < scroll + width && entry.index < data.size();
            if (visible) {
                if (entry.view == null) {
                    entry.view = createView();
                }
                // Data is set again on every pass, also for views already attached.
                entry.view.setData(data.get(entry.index));
                // Bounds are relative to the scroll, so in that example index 1 gets left -50.
                entry.view.setBounds(entry.start - scroll, entry.end - scroll, top, bottom, itemMargin);
                if (!entry.view.isAttached()) {
                    entry.view.attach();
                }
                entry.view.layout();
            } else if (entry.view != null && entry.view.isAttached()) {
                entry.view.detach();
            }
        }
    }
}
