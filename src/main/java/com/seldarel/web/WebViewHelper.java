/*
 * Static helpers that inflate a web view layout into a container, tear a WebView down with its
 * container contents, and compose a user agent tagged with the app's version.
 */
package com.seldarel.web;

import com.seldarel.commonlib.R;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.seldarel.commonlib.utils.AppInfoUtils;

public class WebViewHelper {

    public static WebViewHolder addWebView(Activity activity, ViewGroup container) {
        // With a non-null root, inflate attaches the layout and returns the container itself, so
        // the holder searches the whole container for its ids.
        View view = View.inflate(activity, R.layout.include_web_view, container);
        return new WebViewHolder(view);
    }

    public static void removeWebView(ViewGroup container, @NonNull android.webkit.WebView webView) {
        webView.setOnTouchListener(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        // Touch listener, clients and child views are cleared before destroy, and the container is
        // emptied afterwards.
        webView.destroy();
        container.removeAllViews();
    }

    /**
     * 获取UA
     */
    public static String getUserAgentString(@NonNull android.webkit.WebView webView, String host) {
        // Builds the same format as the fallback in WebViewBuilder.create: the default UA, then
        // PeanutMap_Android/versionName/versionCode.
        String userAgent = String.format("%s %s/%s/%s",
                webView.getSettings().getUserAgentString(),
                "PeanutMap_Android",
                AppInfoUtils.getVersionName(webView.getContext()),
                AppInfoUtils.getVersionCode(webView.getContext()));
        return userAgent;
    }

}
