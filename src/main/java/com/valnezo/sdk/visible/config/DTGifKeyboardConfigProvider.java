package com.valnezo.sdk.visible.config;

/**
 * The host's settings of the GIF panel: how many GIFs a page loads and how many columns it shows.
 */
public interface DTGifKeyboardConfigProvider {
    /**
     * Number of GIFs asked per request; the search page asks only for page 1 with this size.
     */
    int getPageSize();

    int getColumnCount();
}
