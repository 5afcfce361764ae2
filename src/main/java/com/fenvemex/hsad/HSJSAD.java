package com.fenvemex.hsad;

import android.view.View;
import android.webkit.WebResourceResponse;

/**
 * Ad rendered by a page script in the caller's web view.
 */
public interface HSJSAD extends IAdView, View.OnTouchListener {
    void setADListener(JSADListener listener);

    /**
     * Null means no local copy, so the web view loads the URL itself.
     */
    WebResourceResponse shouldInterceptRequest(String url);
}
