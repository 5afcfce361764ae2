/*
 * Looks up the web view and progress bar by id in an inflated view and exposes them as public
 * fields; a field is null if its id is absent.
 */
package com.seldarel.web;

import com.seldarel.commonlib.R;

import android.view.View;
import android.widget.ProgressBar;

public class WebViewHolder {

    public android.webkit.WebView webView;
    public ProgressBar proBar;

    public WebViewHolder(View view) {
        webView = (android.webkit.WebView) view.findViewById(R.id.web_view);
        proBar = (ProgressBar) view.findViewById(R.id.pro_bar);
    }
}
