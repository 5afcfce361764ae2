/*
 * Stand-in for the MSA device-id SDK's MdidSdk: this device supports no ids, so the listener is
 * told "not supported" with no supplier and a nonzero code is returned.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    /** Nonzero: the device does not provide ids. */
    static final int NOT_SUPPORTED = 1;

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return NOT_SUPPORTED;
    }
}
