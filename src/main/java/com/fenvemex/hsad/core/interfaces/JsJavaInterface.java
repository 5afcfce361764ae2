/*
 * Bridge contract between ad page scripts and Java. Only getAdData is annotated here, so
 * implementations must annotate the other methods to expose them.
 */
package com.fenvemex.hsad.core.interfaces;

import android.webkit.JavascriptInterface;

import java.util.List;

public interface JsJavaInterface {
    /**
     * 设置广告数据到 js
     */
    public void setAdData(List list);
    @JavascriptInterface
    public String getAdData();
    public void onPageFinished();
    public void closeAd();
    public void clickAd();
}
