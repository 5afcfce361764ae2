package com.ellaza.ads.core;

/**
 * The optional native core of the ad client, which holds the index tables.
 */
public interface SdkCore {
    /**
     * tablePtr is one of SIndexNative's pointers, and index must belong to that table's codes.
     */
    String getIndexString(long tablePtr, int index);
}
