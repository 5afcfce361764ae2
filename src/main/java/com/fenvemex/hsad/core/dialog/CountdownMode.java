package com.fenvemex.hsad.core.dialog;

/**
 * Direction of CountdownCircleView progress. Each tick moves progress by 1.
 */
public enum CountdownMode {
    /** Counts from 0 to 100 **/
    COUNT,
    /** Counts from 100 to 0 **/
    COUNT_BACK
}
