package com.ellaza.ads.client;

/**
 * A native ad listener that passes every event on, letting a subclass act just before exposure
 * and click events are passed.
 */
public abstract class NativeADCallbackInterceptor implements NativeADListener {
    private final NativeADListener listener;

    public NativeADCallbackInterceptor(NativeADListener listener) {
        // A null listener becomes NativeADListener.EMPTY, so events are passed on without null
        // checks.
        this.listener = listener == null ? NativeADListener.EMPTY : listener;
    }

    protected void onCallbackADExposedBefore() {
    }

    protected void onCallbackADClickedBefore() {
    }

    @Override
    public void onADExposed() {
        // The hook runs first; if it throws, the event is not passed on.
        onCallbackADExposedBefore();
        listener.onADExposed();
    }

    @Override
    public void onADClicked() {
        onCallbackADClickedBefore();
        listener.onADClicked();
    }

    @Override
    public void onADError(ADError error) {
        // Errors have no hook and go straight to the wrapped listener.
        listener.onADError(error);
    }
}
