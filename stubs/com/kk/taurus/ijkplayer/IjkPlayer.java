/* Stand-in for playerbase's ijkplayer decoder plug-in: registering it is accepted; nothing is decoded. */
package com.kk.taurus.ijkplayer;

import android.content.Context;

public final class IjkPlayer {

    private IjkPlayer() {
    }

    /**
     * Registers no decoder, unlike playerbase's.
     */
    public static void init(Context context) {
    }
}
