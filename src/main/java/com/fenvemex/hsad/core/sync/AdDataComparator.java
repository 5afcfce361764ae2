/*
 * Orders ExtendedServerInfo entries by level, the "progress" value parsed from JSON, so
 * AdRequester can sort video monitor URLs from lowest to highest progress before storing them.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.entity.ExtendedServerInfo;

import java.util.Comparator;

final class AdDataComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByProgress((ExtendedServerInfo) lhs, (ExtendedServerInfo) rhs);
    }

    public int compareByProgress(final ExtendedServerInfo lhs, final ExtendedServerInfo rhs) {
        return lhs.level > rhs.level ? 1 : -1;
    }
}
