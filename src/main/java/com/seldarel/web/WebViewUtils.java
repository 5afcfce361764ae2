/*
 * Static helpers that read decoded query parameters from URLs and route back navigation through
 * WebView history before closing the activity.
 */
package com.seldarel.web;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewUtils {

    @NonNull
    public static Map<String, String> getParams(String url) {
        // An opaque URI such as a mailto link makes getQueryParameterNames throw; a URL without a
        // query yields an empty map.
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        Map<String, String> paramMap = new HashMap<>();
        for (String param : params) {
            // Repeated names keep only their first value.
            paramMap.put(param, getQueryParameter(uri, param));
        }
        return paramMap;
    }

    @NonNull
    public static String getParam(Map<String, String> paramMap, String name) {
        String param = paramMap.get(name);
        // Null and empty both become "", so callers cannot tell an absent name from an empty one.
        return TextUtils.isEmpty(param) ? "" : param;
    }

    @Nullable
    public static String getQueryParameter(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        // getQueryParameter has already decoded once, so this decodes twice: "%2520" becomes "%20"
        // and then a space. A missing key stays null.
        String result = Uri.decode(value);
        return result;
    }

    @Nullable
    public static String getQueryParameter(String url, String key) {
        Uri uri = Uri.parse(url);
        return getQueryParameter(uri, key);
    }


    /**
     * The activity closes only when the WebView has no history to go back to.
     */
    public static void back(Activity activity, android.webkit.WebView webView) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }


    /**
     * 判断事件是否为 返回键按下 事件
     *
     * @param keyCode 要判断的事件keyCode
     * @param event   要判断的事件
     */
    public boolean isBackPress(int keyCode, KeyEvent event) {
        // Only key-down counts, so the matching key-up of the same press is not treated as a
        // second back press.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
    }
}
