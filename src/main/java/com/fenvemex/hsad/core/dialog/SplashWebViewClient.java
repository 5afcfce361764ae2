/*
 * Web view client of the splash page. Network and file URLs load inside the page. Any other scheme
 * goes to a matching system activity. Resource requests are first offered to ADActivity's
 * interceptor.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvemex.hsad.impl.ADActivity;

/**
 * Keeps web links inside the ad page, hands other schemes to the system and serves resources
 * the SDK already downloaded from the local copy.
 */
class SplashWebViewClient extends WebViewClient {

    final SplashView splashView;

    SplashWebViewClient(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the web view load the URL itself; a null URL is passed through the same way.
        if (url == null || URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity starts only when one resolves, so an unknown scheme is dropped silently
            // instead of throwing.
            if (view.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                view.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True in every other case, failure included, so a non-web URL never loads inside the
        // page.
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = ADActivity.shouldInterceptRequest(view.getContext(), url);
        // A null from the interceptor falls back to the normal network load.
        return response != null ? response : super.shouldInterceptRequest(view, url);
    }
}
