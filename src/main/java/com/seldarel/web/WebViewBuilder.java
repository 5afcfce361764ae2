/*
 * Configures a caller-supplied android.webkit.WebView through chained setters. setWebView must
 * come first, because load, reload and create all dereference that WebView. The clients, user
 * agent and activity setters should follow, then create applies the settings once, and load or
 * reload comes after. In create, a null chrome or view client is replaced by a default instance,
 * and a null user agent is built from the WebView's default string plus the app version. The
 * activity is read only when a download starts, to hand the URL to another app.
 */
package com.seldarel.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.seldarel.commonlib.utils.AppInfoUtils;

import java.util.Map;

public class WebViewBuilder {

    /**
     * Read by the download listener only when a download starts, so it can be set before or after
     * create; while null, downloads are ignored.
     */
    private Activity activity;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    /**
     * When null at create time, a default with the app version is built into a local; this field
     * stays null.
     */
    private String userAgentString;
    private android.webkit.WebView webView;


    public String getUserAgentString() {
        return userAgentString;
    }

    public WebViewBuilder setUserAgentString(String userAgentString) {
        this.userAgentString = userAgentString;
        return this;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public WebViewBuilder setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    public android.webkit.WebView getWebView() {
        return webView;
    }

    public WebViewBuilder setWebView(android.webkit.WebView webView) {
        this.webView = webView;
        return this;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebViewBuilder setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    public WebViewBuilder load(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebViewBuilder load(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
        return this;
    }

    public WebViewBuilder reload() {
        webView.reload();
        return this;
    }

    /**
     * Reads the current client and user agent fields once, so setter calls made after create do
     * not reach the WebView; the context serves only to look up the app version.
     */
    public WebViewBuilder create(Context context) {
        //WebView的基本配置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js脚本
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 加入其他配置
        webSettings.setDomStorageEnabled(true);
        //下载监听
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        //UA
        WebSettings webSetting = webView.getSettings();
        // Example: default UA "Mozilla/5.0 X", version name 1.2 and code 12 give "Mozilla/5.0 X
        // PeanutMap_Android/1.2/12".
        String userAgentString = getUserAgentString();
        if (userAgentString == null) {
            userAgentString = String.format("%s PeanutMap_Android/%s/%s", webView.getSettings().getUserAgentString(),
                    AppInfoUtils.getVersionName(context), AppInfoUtils.getVersionCode(context));
        }
        webSetting.setUserAgentString(userAgentString);
        //页面控制
        webView.setWebChromeClient(webChromeClient == null ? new WebChromeClient() : webChromeClient);
        //页面加载
        webView.setWebViewClient(webViewClient == null ? new WebViewClient() : webViewClient);
        //关闭web内容调试，使用默认缓存模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static call, so it turns off contents debugging for every WebView in the
            // process; the guard exists because the API starts at KitKat.
            android.webkit.WebView.setWebContentsDebuggingEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        return this;
    }

    public WebViewBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Sends each download URL to whatever app handles an ACTION_VIEW intent for it; nothing
     * happens when no activity is set or no app matches.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Checking resolveActivity first prevents startActivity from throwing
                // ActivityNotFoundException when no app can open the URL.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        }
    }
}
