/* Small working replacement of the emoji keyboard SDK's package change notifier: tells its observers of each package downloaded. */
package com.melink.bqmmsdk.data;

import com.melink.bqmmsdk.bean.EmojiPackage;

import java.util.Observable;

public class PackageObservable extends Observable {
    private static final PackageObservable INSTANCE = new PackageObservable();

    private PackageObservable() {
    }

    public static PackageObservable getInstance() {
        return INSTANCE;
    }

    /** A package was downloaded; call on the main thread (the observers update views). */
    public void packageChanged(EmojiPackage emojiPackage) {
        setChanged();
        notifyObservers(emojiPackage);
    }
}
