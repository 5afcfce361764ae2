package com.valnezo.sdk.remote.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * A worker with its own looper thread that prepares itself (prepare() returns 0 when ready)
 * before handling each request while it is not ready; requests reach handleRequest with the
 * preparation code.
 */
public abstract class AsyncWorker {
    protected final Handler handler;
    private final HandlerThread thread;
    /**
     * -1 means not prepared; only the worker thread reads or writes it.
     */
    private int status = -1;

    public AsyncWorker() {
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    /**
     * Runs on the worker thread. While status is not 0, every request retries prepare, and a
     * throwing prepare counts as 500.
     */
    private void dispatch(Message msg) {
        if (status != 0) {
            try {
                status = prepare();
            } catch (Exception e) {
                Log.w("ValnezoSdk", e);
                status = 500;
            }
            if (status != 0) {
                String text = errorMessage(status);
                if (text != null) {
                    Log.w("ValnezoSdk", text);
                }
            }
        }
        // Requests still run after a failed prepare, so handleRequest must check code.
        handleRequest(status, msg);
    }

    protected abstract int prepare();

    protected abstract String errorMessage(int code);

    protected abstract void handleRequest(int code, Message message);

    /** The next request prepares the worker again. */
    public void invalidate() {
        // Posted so status changes on the worker thread, after the requests already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                status = -1;
            }
        });
    }

    public void release() {
        // Messages already due still run; later ones, and requests sent after this, are not
        // handled.
        thread.quitSafely();
    }
}
