package com.ellaza.ads.core.policy;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Work a policy does on one shown ad view, from apply until release.
 */
public class PolicyTask {
    /**
     * Weak references, so a task never keeps its activity or view alive; both getters may return
     * null.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<View> adViewRef;
    private PolicyController policy;
    private boolean released;

    public PolicyTask(PolicyController policy, Activity activity, View adView) {
        this.policy = policy;
        this.activityRef = new WeakReference<>(activity);
        this.adViewRef = new WeakReference<>(adView);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public View getAdView() {
        return adViewRef.get();
    }

    public PolicyController getPolicy() {
        return policy;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Called by the controller; setup is true on the first apply of a bound view.
     */
    protected void onApply(boolean setup) {
    }

    protected void onStop() {
    }

    public void release() {
        // Release is idempotent; onStop runs only on the first call.
        if (released) {
            return;
        }
        released = true;
        // Runs before the references are cleared, so onStop can still use getAdView and
        // getActivity.
        onStop();
        policy = null;
        activityRef.clear();
        adViewRef.clear();
    }
}
