/*
 * Orders AdDataEntity objects by getLastShownTime() in descending order, so the most recently
 * shown sorts first; AdOrderUploader uses it to order each scan.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByPriority((AdDataEntity) obj1, (AdDataEntity) obj2);
    }

    public int compareByPriority(AdDataEntity first, AdDataEntity second) {
        // Example: times 500 and 200 give -1, so 500 comes first.
        if (first.getLastShownTime() > second.getLastShownTime()) {
            return -1;
        }
        if (first.getLastShownTime() < second.getLastShownTime()) {
            return 1;
        }
        // Returns 0 for equal times, as the Comparator contract expects for ties.
        return 0;
    }
}
