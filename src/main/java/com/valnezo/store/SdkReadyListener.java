package com.valnezo.store;

import com.valnezo.sdk.SdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wakes the token manager waiting in prepare() once the SDK is ready.
 */
final class SdkReadyListener implements SdkConfig.ReadyListener {
    final AccessTokenManager manager;
    final AtomicBoolean flag;

    SdkReadyListener(AccessTokenManager manager, AtomicBoolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void onReady() {
        // Setting the flag and notifying under the manager's lock means a waiter that checks the
        // flag under that same lock cannot miss the wake-up.
        synchronized (manager) {
            flag.set(true);
            manager.notifyAll();
        }
    }
}
