/*
 * Stand-in for Walle's WalleChannelReader, which reads the channel written into the APK: no
 * channel is ever found here, so the caller's default comes back.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** Returns defaultChannel, as the APK carries no channel. */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
