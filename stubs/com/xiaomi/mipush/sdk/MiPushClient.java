/* Stand-in for the Xiaomi push SDK's MiPushClient: the device is never registered, so there is no registration id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** Null: no registration id. */
    public static String getRegId(Context context) {
        return null;
    }
}
