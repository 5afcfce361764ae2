/* Stand-in for the MSA device-id SDK's MdidSdkHelper: same answer as MdidSdk, ids not supported. */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
