/*
 * Presenter for a web screen that builds a WebView through WebViewBuilder, wires in a chrome
 * client, a web view client and a JS callback tied to the bridge scheme, then loads the URL from
 * the view's bundle. Every load first runs judgeToolbarShowStatus, which shows or hides the header
 * depending on whether that URL is in hideToolbarSet. initWebView must run before load, the reload
 * broadcast, addHideToolBar or onActivityResult, because they use mWebViewBuilder. onDestroy
 * unregisters the local receiver and drops queued handler posts.
 */
package com.seldarel.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.seldarel.web.bean.ShareBean;
import com.seldarel.web.callback.JsBean;
import com.seldarel.web.callback.JsCallback;
import com.seldarel.web.callback.JsCallbackImpl;
import com.seldarel.web.component.WebComponentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class WebPresenterImpl extends AbstractPresenter<MvpWebView> {

    /**
     * Custom scheme handed to the web view client; stripping "://" gives the callback map key
     * "smimovie".
     */
    public static final String BRIDGE = "smimovie://";

    private WebReceiver mWebReceiver = new WebReceiver();
    /**
     * Local broadcast action sent by sendRefreshBroadcast and handled by WebReceiver.
     */
    private static final String BROAD_ACTION_RELOAD_PAGE = "broad_action_reload_page";
    //指定Web页面有没有工具条
    private HashSet<String> hideToolbarSet = new HashSet<>();
    /**
     * Keyed by scheme name; onActivityResult forwards results to every entry.
     */
    private HashMap<String, JsCallback> mJsCallBackMap = new HashMap<>();
    private WebViewBuilder mWebViewBuilder;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter.
     */
    private Handler mhandler = new Handler();
    /**
     * Stays null until openShare, and share does nothing while it is null.
     */
    private ShareBean shareBean; //分享内容

    public WebPresenterImpl(MvpWebView view) {
        super(view);
    }

    public void initWebView() {
        initBroadcastReceiver();
        // 这是后台url
        String url = view.getBundle().getString("url");
        // A null URL becomes "" so it can be stored in hideToolbarSet; load then returns early on
        // it, so nothing is loaded.
        if (TextUtils.isEmpty(url)){
            url = "";
        }
        initWebViewSettings("");
        // 不带头的页面，首次加载时也不显示头
        if (!view.getBundle().getBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD)) {
            // Registered before load so the header is already hidden when judgeToolbarShowStatus
            // checks the first URL.
            hideToolbarSet.add(url);
        }
        //加载后台URL
        load(url);
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROAD_ACTION_RELOAD_PAGE);
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).registerReceiver(mWebReceiver, intentFilter);
    }

    private void initWebViewSettings(String suffixUrl) {
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this, view.getProgressBar()){
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebPresenterImpl.this.view.setViewTitle(title);
            }
        };

        //关联js与java,实现与Html5通信
        JsCallbackImpl jsCallBack = new JsCallbackImpl(getCurrentActivity(), this);
        mJsCallBackMap.put(BRIDGE.replace("://", ""), jsCallBack);

        ArrayList<String> whiteList = new ArrayList<>();
        MyWebViewClient myWebViewClient = new MyWebViewClient(BRIDGE, jsCallBack, whiteList, suffixUrl, this);
        mWebViewBuilder = new WebViewBuilder()
                .setUserAgentString(WebViewHelper.getUserAgentString(view.getWebView(), ""))
                .setWebView(view.getWebView())
                .setActivity(view.getCurrentActivity())
                .setWebChromeClient(myWebChromeClient)
                .setWebViewClient(myWebViewClient).create(getCurrentActivity());
    }

    public void load(String url) {
        load(url, null);
    }

    // 加载页面
    public void load(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) return;
        judgeToolbarShowStatus(url);
        // The toolbar decision uses the raw url, while the page loaded is whatever getSuffixUrl
        // returns for it.
        mWebViewBuilder.load(((MyWebViewClient) mWebViewBuilder.getWebViewClient()).getSuffixUrl(url), headers);
    }

    public void postMainThread(Runnable runnable) {
        mhandler.post(runnable);
    }

    public void reload() {
        if (mWebViewBuilder != null) {
            mWebViewBuilder.reload();
        }
    }

    public void performJs(JsBean bean) {
        if (mWebViewBuilder != null && mWebViewBuilder.getWebView() != null) {
            // 转义参数，避免破坏js字符串字面量
            String param = String.valueOf(bean.getParam()).replace("\\", "\\\\").replace("'", "\\'");
            mWebViewBuilder.getWebView().loadUrl("javascript:" + bean.getMethod() + "('" + param + "')");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(view.getCurrentActivity()).unregisterReceiver(mWebReceiver);
        // Drops runnables queued through postMainThread so none run after destroy.
        mhandler.removeCallbacksAndMessages(null);
    }

    public void openShare(ShareBean sb) {
        shareBean = sb;
        // Passing null clears the share content and hides the share entry.
        view.showOrHideShare(sb != null);
    }

    public void share() {
        if (shareBean != null) {
            WebComponentManager.Companion.share(view.getCurrentActivity(), shareBean.getUrl(), shareBean.getPicUrl(),
                    shareBean.getTitle(), shareBean.getContent());
        }
    }


    public class WebReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case BROAD_ACTION_RELOAD_PAGE:
                    // Reloads through load rather than reload, so the header rule for the page's
                    // original URL is applied again.
                    String originalUrl = mWebViewBuilder.getWebView().getOriginalUrl();
                    load(((MyWebViewClient) mWebViewBuilder.getWebViewClient()).getSuffixUrl(originalUrl));
                    break;
            }
        }

    }

    public void addHideToolBar() {
        String originalUrl = mWebViewBuilder.getWebView().getOriginalUrl();
        // Only affects later loads of this URL; the header currently shown is not changed here.
        hideToolbarSet.add(originalUrl);
    }

    public void judgeToolbarShowStatus(String url) {
        // Exact string match, so the same page reached with a different query string keeps its
        // header.
        if (hideToolbarSet.contains(url)) {
            view.showHeader(false);
        } else {
            view.showHeader(true);
        }
    }

    /**
     * LocalBroadcastManager delivers only inside this process, to every registered presenter's
     * WebReceiver.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(BROAD_ACTION_RELOAD_PAGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client gets the result only when it is a MyWebChromeClient; every JS callback
        // gets it afterwards.
        if (mWebViewBuilder.getWebChromeClient() instanceof MyWebChromeClient) {
            ((MyWebChromeClient) mWebViewBuilder.getWebChromeClient()).onActivityResult(requestCode, resultCode, data);
        }
        for (Map.Entry<String, JsCallback> entry : mJsCallBackMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }
}
