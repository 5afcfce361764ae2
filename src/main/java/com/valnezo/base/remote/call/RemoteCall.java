/*
 * Lets a request's result reach the caller on a chosen thread. The code that finishes a request
 * calls deliverSuccess or deliverFailure, and each hands the matching abstract method to
 * Threads.run with the scheduler fixed at construction.
 */
package com.valnezo.base.remote.call;

import com.valnezo.base.thread.Threads;

/**
 * Remote call plumbing: the callback a request reports to, on the scheduler it was made with.
 */
public final class RemoteCall {
    private RemoteCall() {
    }

    public abstract static class ResponseCallback<T> {
        private final Threads.Scheduler scheduler;

        protected ResponseCallback(Threads.Scheduler scheduler) {
            // A null scheduler means Current, so the result runs synchronously on whichever thread
            // calls deliver.
            this.scheduler = scheduler == null ? Threads.Scheduler.Current : scheduler;
        }

        protected abstract void onSuccess(T response);

        protected abstract void onFailure(int code, String message);

        public final void deliverSuccess(final T response) {
            Threads.run(scheduler, new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                }
            });
        }

        public final void deliverFailure(final int code, final String message) {
            Threads.run(scheduler, new Runnable() {
                @Override
                public void run() {
                    onFailure(code, message);
                }
            });
        }
    }
}
