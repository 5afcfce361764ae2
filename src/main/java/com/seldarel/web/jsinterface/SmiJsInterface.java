package com.seldarel.web.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of an object joined to the page with addJavascriptInterface. The web screen forwards its
 * lifecycle to it; each hook does nothing unless overridden.
 */
public abstract class SmiJsInterface {

    /**
     * The activity every call from the page acts on. It is fixed for the life of this object.
     */
    protected final Activity mActivity;

    public SmiJsInterface(Activity activity) {
        mActivity = activity;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
