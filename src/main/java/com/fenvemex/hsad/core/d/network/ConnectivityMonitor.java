package com.fenvemex.hsad.core.d.network;

import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

/**
 * Network state as seen by the download threads. connected gates MonitorThread's passes; enabled
 * is cleared by a download thread that failed without network, after which failures are not
 * counted until a NetworkWaiter has seen the network come back.
 */
public class ConnectivityMonitor {

    /**
     * Written by the watcher and the download threads without a lock, so each read sees the latest
     * value.
     */
    public static volatile boolean connected = true;
    public static volatile boolean enabled = true;

    private static ConnectivityMonitor instance;

    /**
     * True while a NetworkWaiter is polling; the waiter clears it when the network is back.
     */
    volatile boolean active;
    private Thread watcher;

    private ConnectivityMonitor() {
    }

    public static ConnectivityMonitor getInstance() {
        if (instance == null) {
            synchronized (ConnectivityMonitor.class) {
                if (instance == null) {
                    instance = new ConnectivityMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Called when DownloadManager starts: the current state is read, and a watcher thread starts a
     * NetworkWaiter whenever the network is lost or a download thread cleared enabled.
     */
    public synchronized void startMonitoring() {
        connected = NetworkUtil.isNetworkConnected();
        enabled = true;
        // Calling again only refreshes the state; there is at most one watcher thread.
        if (watcher != null) {
            return;
        }
        watcher = new Thread("hsad-net-monitor") {
            @Override
            public void run() {
                // stopMonitoring sets watcher to null, which also ends this loop if the interrupt
                // lands outside the sleep.
                while (watcher == this) {
                    // Only one NetworkWaiter at a time: active stays true until that waiter sees
                    // the network again.
                    if ((!connected || !enabled) && !active) {
                        connected = NetworkUtil.isNetworkConnected();
                        if (!connected) {
                            Logger2.log("net lost, waiting");
                            active = true;
                            new NetworkWaiter(ConnectivityMonitor.this).start();
                        } else {
                            // The network is up, so enabled is reset here without starting a
                            // waiter.
                            enabled = true;
                        }
                    }
                    try {
                        // Polls every 5 seconds.
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.start();
    }

    /**
     * Ends the watcher and any waiting NetworkWaiter; waiting download threads are woken.
     */
    public synchronized void stopMonitoring() {
        Thread t = watcher;
        watcher = null;
        active = false;
        if (t != null) {
            t.interrupt();
        }
        // Download threads waiting on this lock for the network would otherwise stay asleep after
        // monitoring stopped.
        synchronized (DownloadManager2.LOCK) {
            DownloadManager2.LOCK.notifyAll();
        }
    }
}
