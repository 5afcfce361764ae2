package com.valnezo.sdk.visible.config;

/**
 * Look of the title bar of the SDK's pages: colours and sizes in pixels.
 */
public interface TitleBarConfig {
    int getBackgroundColor();

    int getTextColor();

    /**
     * Height and text size are pixels, not dp, so convert before returning them.
     */
    int getHeight();

    int getTextSize();
}
