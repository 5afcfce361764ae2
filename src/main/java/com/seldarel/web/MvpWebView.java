/*
 * Defines what a web screen exposes to its presenter and web clients: the WebView, progress bar,
 * title, header, share button, loading states and the hosting fragment.
 */
package com.seldarel.web;

import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface MvpWebView extends ViewTemplate{

    void setViewTitle(String title);

    android.webkit.WebView getWebView();

    ProgressBar getProgressBar();

    void showHeader(boolean visible);

    void showOrHideShare(boolean visible);

    void showLoading();
    void showContent();
    Fragment getCurrentFragment();

}
