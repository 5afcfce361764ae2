package com.fenvemex.hsad.core.dialog;

/**
 * Receives each countdown tick's progress after clamping.
 */
public interface CountdownListener {
    /**
     * Callback executed when countdown's progress updates.
     * @param progress the progress amount as an integer between 0,100
     */
    void onProgress(int progress);
}
