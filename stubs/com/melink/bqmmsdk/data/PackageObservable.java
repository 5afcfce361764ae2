/* Stand-in for the BQMM emoji SDK's package change notifier: keeps the observers the app adds; no package changes. */
package com.melink.bqmmsdk.data;

import java.util.Observable;

public class PackageObservable extends Observable {
    private static final PackageObservable INSTANCE = new PackageObservable();

    private PackageObservable() {
    }

    public static PackageObservable getInstance() {
        return INSTANCE;
    }
}
