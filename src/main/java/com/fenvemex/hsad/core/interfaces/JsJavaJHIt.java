/*
 * Two script-callable hooks: one opens a URL and one closes the ad page, both reachable once added
 * to a WebView.
 */
package com.fenvemex.hsad.core.interfaces;

import android.webkit.JavascriptInterface;

public interface JsJavaJHIt {
    /**
     * htm页面通过JS调用hssdkOpenUrl(urlStr);打开某个URL地址（比如应用的下载链接）
     */
    @JavascriptInterface
    void hssdkOpenUrl(String url);

    /**
     * htm页面通过JS调用hssdkClose();关闭当前的广告页面
     */
    @JavascriptInterface
    void hssdkClose();
}
