/*
 * Registers itself once with the Application for lifecycle callbacks. It records which activity
 * was last created or resumed, and the create, first-resume and destroy times of the first
 * activity created after registration. Activities are held through weak references, so the tracker
 * never keeps one alive, and getTopActivity may return null once one is collected or destroyed.
 * The synchronized callbacks fill LaunchTimeInfo step by step on the main thread's lifecycle
 * order.
 */
package com.ellaza.ads.base.runtime.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ellaza.ads.base.device.DeviceUtil;

import java.lang.ref.WeakReference;

/**
 * Follows the host app's activities: the one on top, and the times of the first (launch)
 * activity, which the error reports carry.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private WeakReference<Activity> launchActivity = new WeakReference<>(null);
    private DeviceUtil.LaunchTimeInfo launchTimeInfo;
    private boolean registered;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        // The flag stops a second call, even one with another Application, from adding the
        // callbacks twice.
        if (!registered && application != null) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Times of the launch activity, or null when no activity was created since the client
     * started.
     */
    public synchronized DeviceUtil.LaunchTimeInfo getLaunchTimeInfo() {
        return launchTimeInfo;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
        // Only the first activity created becomes the launch activity; later creations leave
        // launchTimeInfo and launchActivity untouched.
        if (launchTimeInfo == null) {
            launchTimeInfo = new DeviceUtil.LaunchTimeInfo();
            launchTimeInfo.startTime = System.currentTimeMillis();
            launchActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        // The identity check and the zero test keep resumeTime at the launch activity's first
        // resume; resumes after later pauses do not move it.
        if (launchTimeInfo != null && launchActivity.get() == activity && launchTimeInfo.resumeTime == 0) {
            launchTimeInfo.resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // finishTime is set once, and only for the launch activity, so getRunTime stops growing
        // after that destroy.
        if (launchTimeInfo != null && launchActivity.get() == activity && launchTimeInfo.finishTime == 0) {
            launchTimeInfo.finishTime = System.currentTimeMillis();
        }
        // The top is cleared only when the destroyed activity is still the top one, so destroying
        // a background activity keeps the current top.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
