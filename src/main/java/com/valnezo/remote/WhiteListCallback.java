package com.valnezo.remote;

/**
 * Answer of a white list lookup: whether the word is on the list.
 */
public interface WhiteListCallback {
    /**
     * found is false for a word not on the list.
     */
    void onChecked(boolean found);
}
