package com.fenvemex.hsad;

/**
 * What every ad view can do: close itself.
 */
public interface IBaseAdView {
    /**
     * Shared by every ad type, so any ad view can be closed the same way.
     */
    void close();
}
