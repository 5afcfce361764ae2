/*
 * Holds the callback type of the SDK's HTTP calls: subclasses implement onSuccess and onFailure,
 * and callers report results only through the final deliver methods, which pass the call to
 * TaskRunner with the thread type chosen when the callback was made.
 */
package com.valnezo.sdk.remote.net;

import com.valnezo.sdk.worker.TaskRunner;

/**
 * Callback types of the SDK's HTTP calls.
 */
public final class Callbacks {
    private Callbacks() {
    }

    /** Receives an answer body (or a failure) on the thread type it was made with. */
    public abstract static class ResponseCallback<T> {
        private final TaskRunner.ThreadType threadType;

        protected ResponseCallback(TaskRunner.ThreadType threadType) {
            // A null thread type falls back to Current.
            this.threadType = threadType == null ? TaskRunner.ThreadType.Current : threadType;
        }

        protected abstract void onSuccess(T response);

        protected abstract void onFailure(int code, String message);

        public final void deliverSuccess(final T response) {
            TaskRunner.run(threadType, new Runnable() {
                @Override
                public void run() {
                    onSuccess(response);
                }
            });
        }

        public final void deliverFailure(final int code, final String message) {
            TaskRunner.run(threadType, new Runnable() {
                @Override
                public void run() {
                    onFailure(code, message);
                }
            });
        }
    }
}
