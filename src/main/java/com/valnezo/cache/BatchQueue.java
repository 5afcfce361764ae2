/*
 * Collects items on a background looper and decides when to send them to a target as one batch.
 * enqueue posts each item for process and starts the flush loop, and flush then reschedules itself
 * every 6 seconds. A send sets the busy flag, and no new send starts until the subclass calls
 * onSent or reset. init must run before sending can happen, because it creates the local store and
 * starts the loop.
 */
package com.valnezo.cache;

import android.content.Context;
import android.os.Handler;

import com.valnezo.sdk.remote.RemoteConfig;
import com.valnezo.sdk.remote.model.config.ConfigData;
import com.valnezo.sdk.util.LocalStore;
import com.valnezo.sdk.worker.WorkerThreads;

public abstract class BatchQueue<E, K> {
    private K target;
    private LocalStore store;

    /**
     * Pending item count, -1 until the handler loads it from pendingCount.
     */
    long count = -1L;

    private long lastCheck = -1L;
    private long lastAttempt = -1L;

    /**
     * True from a send until onSent or reset.
     */
    private boolean busy = false;

    private final Handler handler = new BatchHandler(this, WorkerThreads.background.getLooper());

    public void init(Context context) {
        if (this.store == null)
            this.store = new LocalStore(context);
        if (!this.handler.hasMessages(100))
            this.handler.sendEmptyMessage(100);
    }

    public void setTarget(K target) {
        this.target = target;
    }

    final void flush() {
        long now = System.currentTimeMillis();
        K currentTarget = this.target;
        // Nothing is sent without a target, during a send, or within 6 seconds of the last check.
        if (currentTarget != null && !this.busy && now - this.lastCheck > 6000L) {
            this.lastCheck = now;
            long pending = this.count;
            // Send at once when many items are pending, otherwise only after the configured interval
            if (pending > 200L) {
                this.busy = true;
                send(currentTarget);
            } else if (pending > 0L) {
                ConfigData config = RemoteConfig.get();
                // With 50 items pending and no remote config, the wait is 86,400,000 ms, which is
                // one day. lastAttempt starts at -1, so the first check that finds pending items
                // sends at once.
                long interval = config != null ? config.flushInterval : 86400000L;
                if (now - this.lastAttempt > interval) {
                    this.busy = true;
                    send(this.target);
                }
            }
        }
        // The hasMessages check keeps a single flush message queued, so init, enqueue and flush
        // never stack parallel loops.
        if (!this.handler.hasMessages(100))
            this.handler.sendEmptyMessageDelayed(100, 6000L);
    }

    protected abstract void send(Object target);

    protected abstract int pendingCount();

    public void onSent(int sentCount) {
        this.lastAttempt = System.currentTimeMillis();
        // Only the number the subclass reports as sent is subtracted, so items left over still
        // count toward the next batch.
        this.count -= (long) sentCount;
        this.busy = false;
    }

    public void reset() {
        this.busy = false;
    }

    public abstract void process(Object item);

    public void enqueue(E item) {
        this.handler.sendMessage(this.handler.obtainMessage(101, item));
        if (!this.handler.hasMessages(100))
            this.handler.sendEmptyMessage(100);
    }
}
