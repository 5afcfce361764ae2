/* Stand-in for the GDT ad SDK's SDKStatus: reports a fixed, plain-number version string. */
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private SDKStatus() {
    }

    public static String getSDKVersion() {
        return "4.0";
    }
}
