/*
 * Runs BatchQueue work on the looper given at construction: message 100 runs a flush check, and
 * message 101 hands its object to process and counts it as pending.
 */
package com.valnezo.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BatchHandler extends Handler {
    final BatchQueue owner;

    BatchHandler(BatchQueue queue, Looper looper) {
        super(looper);
        this.owner = queue;
    }

    // 100 triggers a flush check, 101 carries an item to process
    @Override
    public void handleMessage(Message message) {
        try {
            // A negative count means the pending total is not known yet, so the first message
            // handled loads it from pendingCount.
            if (this.owner.count < 0L)
                this.owner.count = this.owner.pendingCount();
            switch (message.what) {
                case 100:
                    this.owner.flush();
                    break;
                case 101:
                    this.owner.process(message.obj);
                    this.owner.count += 1L;
                    // Dropping the reference lets the processed item be freed while the message
                    // object is recycled.
                    message.obj = null;
            }
            return;
        } catch (Exception e) {
            // Any failure is printed, and that message's work is dropped.
            e.printStackTrace();
        }
    }
}
