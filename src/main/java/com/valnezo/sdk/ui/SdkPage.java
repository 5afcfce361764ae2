package com.valnezo.sdk.ui;

import android.app.Activity;

/**
 * The SDK's state for one activity that shows its views.
 */
public class SdkPage {
    /**
     * Holds a strong reference to the activity for as long as this object lives.
     */
    private final Activity activity;

    public SdkPage(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
