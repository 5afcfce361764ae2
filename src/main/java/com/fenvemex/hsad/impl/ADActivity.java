/*
 * Shows an ad landing page in a full-screen WebView with a thin progress bar over its top edge.
 * onCreate builds the views, applies initSettings and installs the clients before loading the
 * "url" extra, and closes the activity at once when that extra is empty. http and https links load
 * in place, while other links and downloads go to openOutside, which hands them to an app that can
 * view them. The static shouldInterceptRequest answers requests from files DownloadManager2 has
 * already finished, and the page falls back to the network otherwise.
 */
package com.fenvemex.hsad.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * The ad's landing page: opens the "url" extra in a web view. Web links stay in the page, other
 * schemes and downloads go to the system, and the back key walks back through the page history.
 */
public class ADActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // The activity ends before any view exists, which is why the lifecycle methods below
            // check webView for null.
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 3 dp tall, converted to pixels, and is added after the WebView so it draws on
        // top.
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                NetworkUtil.dpToPx(3)));
        setContentView(root);

        // Settings are applied before loadUrl, so the first page already runs with scripts and
        // storage enabled.
        initSettings(this, webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once loading reports 100, shown again as soon as a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? ViewGroup.GONE : ViewGroup.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView itself load http and https links; a null link
                // is left to the WebView too.
                if (link == null || URLUtil.isNetworkUrl(link)) {
                    return false;
                }
                // Returning true stops the WebView from trying a scheme it cannot render itself.
                openOutside(link);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String link) {
                WebResourceResponse response = ADActivity.shouldInterceptRequest(ADActivity.this, link);
                // A null answer from the static helper means no local copy, so the request goes
                // out as usual.
                return response != null ? response : super.shouldInterceptRequest(view, link);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String link, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                openOutside(link);
            }
        });
        webView.loadUrl(url);
    }

    private void openOutside(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Started only when some activity can handle the intent, which avoids
            // ActivityNotFoundException; other failures are logged.
            if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when no history is left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            // The WebView is paused before the activity and resumed after it, so its timers and
            // media follow the activity's state.
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), and the field is cleared so the
        // lifecycle methods above skip it afterwards.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Settings every ad web view uses: scripts, DOM storage, local files of the SDK's download
     * folder, and pages fitted to the view's width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Media in the page may start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Compatibility mode lets an https page load some http content, such as images, instead of
        // blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Serves a resource the SDK has already downloaded from its local file; null lets the web
     * view fetch it.
     */
    public static WebResourceResponse shouldInterceptRequest(Context context, String url) {
        // Only http and https URLs are looked up; anything else, and an empty URL, is left to the
        // WebView.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return null;
        }
        try {
            // A non-null path means DownloadManager2 reports a finished download for this exact
            // URL; a missing or non-file path still falls back to the network.
            String path = DownloadManager2.getInstance().getCompletedPath(url);
            if (path == null) {
                return null;
            }
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            String mime = NetworkUtil.getMimeType(url);
            if (mime == null) {
                // When no MIME type can be derived from the URL, a generic binary type is sent so
                // the WebView still gets the bytes.
                mime = "application/octet-stream";
            }
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            // Any error in the lookup or in opening the file is logged and the request falls back
            // to the network.
            Logger2.error(e);
            return null;
        }
    }
}
