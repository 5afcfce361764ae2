/*
 * Holds the request and a weak reference to its activity, and runs one PolicyTask at a time. Apply
 * replaces the current task and calls its onApply, and stop calls onStop at most once per apply.
 * Release stops the task and drops every reference.
 */
package com.ellaza.ads.core.policy;

import android.app.Activity;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.data.ad.request.AdRequest;

import java.lang.ref.WeakReference;

/**
 * Applies the request's policy to the tasks of its shown ad views.
 */
public class PolicyController {
    private static final String TAG = "PLCCTRL";

    private AdRequest request;
    private final WeakReference<Activity> activityRef;
    private PolicyTask task;
    private boolean stopped;

    public PolicyController(AdRequest request, Activity activity) {
        this.request = request;
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public AdRequest getRequest() {
        return request;
    }

    public boolean hasStrategyLayout() {
        return getStrategyLayout() != null;
    }

    public StrategyLayout getStrategyLayout() {
        // Null once released, since release clears the request.
        return request == null ? null : request.getResponseInfo().getStrategyLayout();
    }

    public void apply(PolicyTask task, boolean setup) {
        if (task == null) {
            return;
        }
        this.task = task;
        // Reset so that a stop after this apply reaches the new task even if an earlier one was
        // already stopped.
        stopped = false;
        AdLogger.d(TAG, "apply setup = " + setup + " , task = " + task);
        task.onApply(setup);
    }

    public void stop() {
        if (!stopped && task != null) {
            stopped = true;
            task.onStop();
        }
    }

    public void release() {
        stop();
        task = null;
        request = null;
        activityRef.clear();
    }
}
