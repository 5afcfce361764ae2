/*
 * Reads launch-time state from the activity tracker singleton. getLaunchTimeInfo never returns
 * null: it falls back to a newly constructed LaunchTimeInfo, and hasLaunchActivityState tells
 * whether real info exists.
 */
package com.ellaza.ads.ui.policy.launch;

import com.ellaza.ads.base.device.DeviceUtil;
import com.ellaza.ads.base.runtime.activity.ActivityTracker;

/**
 * The host app's launch activity as seen by the client.
 */
public final class LaunchPolicy {

    private LaunchPolicy() {
    }

    public static boolean hasLaunchActivityState() {
        return ActivityTracker.getInstance().getLaunchTimeInfo() != null;
    }

    public static DeviceUtil.LaunchTimeInfo getLaunchTimeInfo() {
        DeviceUtil.LaunchTimeInfo info = ActivityTracker.getInstance().getLaunchTimeInfo();
        return info != null ? info : new DeviceUtil.LaunchTimeInfo();
    }
}
