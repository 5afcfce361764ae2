package com.fenvemex.hsad;

/**
 * Called when the user confirms the extra action of an ad (dial or submit).
 */
public interface OnExtClickListener {
    /**
     * Called after the user has confirmed, so the action can run at once.
     */
    void onClick();
}
