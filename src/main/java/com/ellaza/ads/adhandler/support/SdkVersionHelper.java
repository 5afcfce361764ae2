/*
 * Parses the ad SDK's version string into a double; non-numeric strings throw
 * NumberFormatException.
 */
package com.ellaza.ads.adhandler.support;

import com.qq.e.comm.managers.status.SDKStatus;

public class SdkVersionHelper {
    public static double getSdkVersion() {
        return Double.valueOf(SDKStatus.getSDKVersion());
    }
}
