package com.valnezo.common.remote.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * A worker with its own looper thread. Before it handles a message it prepares itself (prepare()
 * returns 0 when ready); until that succeeds each message is handled with the failing code, and
 * preparation is tried again for the next one.
 */
public abstract class AsyncWorker {
    protected final Handler handler;
    private final HandlerThread thread;
    private volatile boolean running = true;
    /**
     * 0 means ready. -1 forces prepare() to run on the first message.
     */
    private int status = -1;

    public AsyncWorker() {
        // The thread is named after the concrete subclass, which helps tell workers apart in
        // thread dumps.
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    private void dispatch(Message msg) {
        // Once prepare() returns 0, it is not called again until invalidate() resets the status.
        if (status != 0) {
            try {
                status = prepare();
            } catch (Exception e) {
                Log.w("ValnezoStore", e);
                // An exception from prepare() counts as status 500 for this message.
                status = 500;
            }
            if (status != 0) {
                Log.w("ValnezoStore", getErrorMessage(status));
            }
        }
        // Called even when not ready, so the subclass can fail the message with the status code.
        onMessage(status, msg);
    }

    protected abstract int prepare();

    protected abstract void onMessage(int statusCode, Message msg);

    protected abstract String getErrorMessage(int statusCode);

    /** Makes the next message prepare the worker again. */
    protected void invalidate() {
        // The reset is posted to the worker thread, so messages already queued, such as a pending
        // 1001, still see the old status.
        handler.post(new Runnable() {
            @Override
            public void run() {
                status = -1;
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void shutdown() {
        running = false;
        // quitSafely lets messages already due run before the looper stops.
        thread.quitSafely();
    }
}
