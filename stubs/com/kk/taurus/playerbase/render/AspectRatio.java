/* Stand-in for playerbase's AspectRatio: how video is fitted into the player view. */
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    AspectRatio_FILL_PARENT
}
