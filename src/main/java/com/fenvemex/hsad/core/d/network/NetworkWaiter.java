/*
 * Polls connectivity on a background thread while the monitor stays active. Each loop waits up to
 * 10 s on the shared DownloadManager2.LOCK. On a connection it clears the monitor's flag, sets the
 * static connected flag, wakes every thread waiting on the same lock and ends.
 */
package com.fenvemex.hsad.core.d.network;

import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

class NetworkWaiter extends Thread {

    final ConnectivityMonitor monitor;

    NetworkWaiter(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        while (monitor.active) {
            synchronized (DownloadManager2.LOCK) {
                try {
                    // wait releases LOCK while sleeping, so other threads can take it. A notify on
                    // LOCK ends the wait before the 10000 ms timeout.
                    DownloadManager2.LOCK.wait(10000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (NetworkUtil.isNetworkConnected()) {
                    Logger2.log("net connected");
                    monitor.active = false;
                    ConnectivityMonitor.connected = true;
                    // Wakes other threads blocked on LOCK so they can read connected = true.
                    DownloadManager2.LOCK.notifyAll();
                    return;
                }
                Logger2.log("net not connected");
                // Recorded under the lock before the next loop, which runs again only while
                // monitor.active is still true.
                ConnectivityMonitor.connected = false;
            }
        }
    }
}
