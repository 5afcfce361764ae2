package com.seldarel.web.callback;

import android.content.Intent;

/**
 * Native side of the page bridge; gets the results of screens the page opened.
 */
public interface JsCallback {

    /**
     * Takes the arguments of Activity.onActivityResult in the same order.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
