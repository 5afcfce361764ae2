/*
 * Keeps at most capacity items in insertion order behind the collection's lock. At capacity, add
 * either refuses the new item or removes from the front until there is room. Every method is
 * synchronized on the instance, so adds and removes from different threads happen in one order.
 */
package com.ellaza.ads.base.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A bounded, thread-safe list of cached ads. When full, adding drops the oldest entries first
 * (dropOldest) or refuses the new entry.
 */
public class CachedAdCollection<T> {
    private final List<T> items = new ArrayList<>();
    private final int capacity;
    private final boolean dropOldest;

    private CachedAdCollection(int capacity, boolean dropOldest) {
        // Capacity is at least 1. So create(0, true) holds one item, and the drop loop in add
        // always ends with room and never removes from an empty list.
        this.capacity = Math.max(1, capacity);
        this.dropOldest = dropOldest;
    }

    public static <T> CachedAdCollection<T> create(int capacity, boolean dropOldest) {
        return new CachedAdCollection<>(capacity, dropOldest);
    }

    public synchronized boolean add(T item) {
        if (items.size() >= capacity) {
            if (!dropOldest) {
                return false;
            }
            // Index 0 is the oldest add. Size never goes above capacity, so with capacity 3 and
            // three items one removal makes room and the new item goes to the end.
            while (items.size() >= capacity) {
                items.remove(0);
            }
        }
        // ArrayList.add always returns true here, and null items are accepted.
        return items.add(item);
    }

    public synchronized T get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Removes only the first entry equal to item by equals; duplicates after it stay.
     */
    public synchronized boolean remove(T item) {
        return items.remove(item);
    }

    public synchronized boolean removeAll(Collection<? extends T> list) {
        return items.removeAll(list);
    }

    public synchronized void clear() {
        items.clear();
    }
}
