/*
 * Shows a web-based ad inside a host-supplied view. It requests ad entries for one position,
 * tracks their resources, and pushes the landing URL into the page through JavaScript. Control
 * runs show() → load() → AdRequester → loadCallback → tryShow()/markLoaded() → a MSG_LOAD_AD
 * message → showAd(), and onPageFinished() then records the real display. Every step reads and
 * writes the shared loadStatus field, and the Handler runs showing, closing and timeout handling
 * on the thread that built the object. A 10-second Timer, started for each request, turns a
 * stalled load or display into failLoad(), which in turn posts a close.
 */
package com.fenvemex.hsad.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;

import cn.com.mma.mobile.tracking.api.Countly;

import com.fenvemex.hsad.ADListener;
import com.fenvemex.hsad.HSJSAD;
import com.fenvemex.hsad.JSADListener;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.event.EventCenter;
import com.fenvemex.hsad.core.event.ResourceListener;
import com.fenvemex.hsad.core.interfaces.AdHost;
import com.fenvemex.hsad.core.interfaces.JsJavaInterface;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.interfaces.listeners.JsInterfaceBase;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.model.AdDataItem;
import com.fenvemex.hsad.core.sync.AdRequester;
import com.fenvemex.hsad.core.ui.Logger2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HSJSADImpl implements HSJSAD, AdHost {
    private ResultCallback loadCallback;
    /**
     * Message codes handled by the Handler built in the constructor; showing, closing and timeouts
     * are all routed through it.
     */
    private final int MSG_LOAD_AD= 1;
    private final int MSG_CLOSE = 2;
    private final int MSG_TIMEOUT = 3;
    Handler handler;
    /**
     * Set by show() and cleared by close(); only when it is true does a finished load go on to
     * display the ad, otherwise loading stops at state 2 and waits for show().
     */
    private boolean shown;

    //用于请求广告数据
    private AdRequester adRequester = new AdRequester();
    //加载广告数据状态：0，未加载； 1， 加载中； 2，加载成功； 3，加载失败； 4，主动请求显示广告;5，广告已向用户展示；6,js超时；7.close 广告
    int loadStatus;
    /**
     * Comma-separated width#height#templateID entries built by addExpectTemplateSize and sent with
     * each request; an empty string means no size was added.
     */
    private String expectTemplateSizes = "";

    private Context context;
    private String posId;
    /**
     * Entries from the last successful request; the first one supplies the landing URL and the
     * tracked resources. Null again after close().
     */
    List adDataList;
    private JsJavaInterface jsInterface;
    private View webView;
    private View.OnTouchListener touchListener;
    JSADListener listener;

    /**
     * URLs picked from the first entry; resourceCallback only reacts to downloads of these.
     */
    List resourceUrls;
    ResourceListener resourceCallback;
    private static final int STATE_LOADING = 1;
    /**
     * Milliseconds before a pending load or display is failed with code 13001.
     */
    private static final long TIMEOUT_DELAY = 10000;

    /**
     * Set by startTimeout and nulled by cancelTimeout; the timeout message checks it so a message
     * whose timer was already cancelled is dropped.
     */
    Timer timeoutTimer;

    public HSJSADImpl(Context context, String posId, View webView) {
        // Built with the looper of the constructing thread, so showAd, close and timeout handling
        // run there whichever thread posted the message.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_LOAD_AD:
                        showAd();
                        break;
                    case MSG_CLOSE:
                        HSJSADImpl.this.close();
                        break;
                    case MSG_TIMEOUT:
                        // Only a load that has not reached state 5 and whose timer is still set is
                        // failed; once onPageFinished has run, a late timeout does nothing.
                        if (timeoutTimer != null && loadStatus < 5) {
                            loadStatus = 6;
                            failLoad(13001, "webLoadUrlFail load ad timeout");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Receives the request result; a success leads to marking the load finished, a failure to
        // state 3 and failLoad.
        this.loadCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Results arriving after a close, timeout or failure are dropped, because each of
                // those moves loadStatus away from 1.
                if(loadStatus != STATE_LOADING){
                    return;
                }
                adDataList = (List<AdDataEntity>) data;

                for (AdDataEntity mAdDataEntity : (List<AdDataEntity>)adDataList) {
                    // Marks each entry as in use (1) while this ad holds it; close() sets it back
                    // to 0.
                    DataManager.getInstance().updateAdDataUsed(mAdDataEntity, 1);
                }
                EventCenter.getInstance().register(1, resourceCallback);
                // Only the first entry's resources are tracked; an entry without any fails the
                // load with 14003, which also posts a close.
                resourceUrls = AdDataEntity.pickResources(((List<AdDataEntity>) adDataList).get(0));
                if(resourceUrls==null||resourceUrls.size()<=0){
                    loadStatus = 6;
                    failLoad(14003, "");
                    return;
                }
                // tryShow runs before the downloads are queued, so the load is marked finished as
                // soon as the entries arrive; downloadResources then fetches whatever is not
                // cached yet.
                tryShow();
                downloadResources();
            }

            @Override
            public void onFailed(int code, String msg, Object extra) {
                loadStatus = 3;
                failLoad(code, msg);
            }
        };
        // Reacts only to an event whose code is "0" and whose url is one of resourceUrls; any
        // other event, or one arriving before resources are picked, is ignored.
        this.resourceCallback = new ResourceListener() {
            @Override
            public void notify(int what, Object data) {

                if (resourceUrls != null) {
                    if (data != null && data instanceof HashMap) {
                        HashMap map = (HashMap) data;
                        if ("0".equals(map.get("code"))) {
                            String url = (String) map.get("url");
                            for (String mResourceUrl : (List<String>)resourceUrls) {
                                if (url.equals(mResourceUrl)){
                                    tryShow();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        };
        init(context, posId, webView);
    }
    private void init(Context context, String posId, View webView){
        this.context = context;
        this.posId = posId;
        this.webView = webView;
        // Adds a jsAdInited callback for the page on top of the JsInterfaceBase methods and
        // forwards it to the listener when one is set.
        jsInterface = new JsInterfaceBase(this) {
            @JavascriptInterface
            public void jsAdInited() {
                if (listener != null) {
                    listener.jsAdInited();
                }
            }
        };
        // The page reaches this bridge under the global name hsad.
        reflectAddJavascriptInterface(webView, jsInterface, "hsad");
    }

    /**
     * Calls addJavascriptInterface(Object, String) by reflection, so any View class with that
     * public method works; a view without it only logs the error and the page gets no bridge.
     */
    public static void reflectAddJavascriptInterface(View webView,Object jsInterface,String name) {
        try {
            Class clazz = webView.getClass();
            Method method = clazz.getMethod( "addJavascriptInterface", Object.class,String.class);
            method.invoke(webView, jsInterface,name);
        } catch (Exception e) {
            Log.e("HSJSAD", "addJavascriptInterface not support!", e);
            e.printStackTrace();
        }
    }

    /**
     * Runs a javascript: URL through the view's public loadUrl(String), found by reflection like
     * the bridge registration; failures are logged and swallowed.
     */
    private void executeJavascript(String script) {
        try {
            Class clazz = webView.getClass();
            Method method = clazz.getMethod( "loadUrl", String.class);
            method.invoke(webView, script);
        } catch (Exception e) {
            Log.e("HSJSAD", "loadUrl not support!", e);
            e.printStackTrace();
        }
    }

    /**
     * Runs only from state 2 with data present; once it has moved the state to 4, a repeated
     * MSG_LOAD_AD does nothing.
     */
    final void showAd() {
        if (this.loadStatus != 2 || this.adDataList == null) {
            return;
        }

        Logger2.info("loadADToShow");
        loadStatus = 4;
        jsInterface.setAdData(adDataList);
        // The landing URL is escaped before it goes inside the single quotes, so no character in
        // it can end the string literal.
        String url = "javascript:setIfrUrl('" + toJsStringContent(((AdDataEntity)adDataList.get(0)).getLandingUrl())+"')";
        executeJavascript(url);
    }

    /**
     * Keeps ASCII letters, digits and a fixed set of URL punctuation, and writes every other char
     * as a JavaScript escape: a backslash, the letter u and four lowercase hex digits. For
     * example, the apostrophe (code 0x27) becomes backslash-u-0027 and a space becomes
     * backslash-u-0020. A null value turns into the text null through String.valueOf.
     */
    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/?.=&_-~#,;@!*()$".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    // Always reports true; only the loading state is switched to loaded here
    private boolean markLoaded() {
        if (loadStatus == STATE_LOADING) {
            loadStatus = 2;
            EventCenter.getInstance().unregister(1, resourceCallback);
            if (this.listener != null) {
                if (!this.shown) {
                    this.cancelTimeout();
                }

                this.listener.onLoad();
            }
        }
        return true;
    }
    
    final void tryShow() {
        if (this.markLoaded()) {
            // Posts a message rather than calling showAd directly, so the display runs on the
            // handler's thread.
            if (loadStatus == 2 && shown) {
                this.handler.sendEmptyMessage(MSG_LOAD_AD);
            }
        }
    }

    /**
     * Queues a download for each resource URL that has no completed file yet; already cached URLs
     * are skipped.
     */
    final void downloadResources() {
        DownloadManager2 mDownloadManager2 = DownloadManager2.getInstance();
        for (String mResourceUrl : (List<String>)resourceUrls) {
            if (mDownloadManager2.getCompletedPath(mResourceUrl) == null) {
                Logger2.verbose("resDown url=" + mResourceUrl);
                mDownloadManager2.addTask(mResourceUrl, 1, null, null, false, false);
            }
        }
    }

    @Override
    public void addExpectTemplateSize(int width, int height, int templateID) {
        // Example: (320, 50, 2) gives 320#50#2, and a later (640, 100, 3) makes the list
        // 320#50#2,640#100#3; an id already in the string is not added again.
        String id = width + "#" + height + "#" + templateID;
        if (!this.expectTemplateSizes.contains(id)){
            if (this.expectTemplateSizes.length() > 0) {
                this.expectTemplateSizes = this.expectTemplateSizes + "," + id;
            } else {
                this.expectTemplateSizes = this.expectTemplateSizes + id;
            }
        }
    }

    @Override
    public void load() {
        load(null);
    }

    @Override
    public void load(ContentValues param) {
        try {
            Logger2.info("load mLoadStatus = " + loadStatus);
            // A new request starts only from the idle, failed, timed-out or closed states. A call
            // while loading or after display does nothing, and a finished load is displayed only
            // if show() has been called.
            if ((loadStatus == 0 || loadStatus == 3 || loadStatus == 6 || loadStatus == 7)) {
                loadStatus = STATE_LOADING;
                // The timer starts after the request is issued, so it covers the request and, when
                // shown, the page display as well.
                adRequester.request(4, posId, 1, param, expectTemplateSizes, loadCallback);
                startTimeout();
            } else if (loadStatus == 2 && shown) {
                handler.sendEmptyMessage(MSG_LOAD_AD);
            }
        } catch (Throwable t) {
            Logger2.error(t);
        }

        return;
    }

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(ContentValues param) {
        // A second show() after the ad has appeared is ignored; otherwise shown is set first so
        // the load path knows to display once the data is ready.
        if (loadStatus == 5) {
            return;
        }
        Logger2.info( "show");
        shown = true;
        load(param);
    }

    @Override
    public void close() {
        // Idempotent: a second close() does nothing, and the listener hears onClosed once for each
        // close.
        if (loadStatus == 7) {
            return;
        }
        Logger2.info("close");
        loadStatus = 7;
        shown = false;

        // The state is already 7 here, so loadCallback's state check also rejects any result that
        // still arrives.
        adRequester.cancel();
        EventCenter.getInstance().unregister(1, resourceCallback);
        if (adDataList != null) {
            DataManager mDataManager = DataManager.getInstance();
            for (AdDataEntity mAdDataEntity : (List<AdDataEntity>)adDataList) {
                // Each entry goes back to unused (0) and DataManager decides whether it can now be
                // deleted.
                mDataManager.updateAdDataUsed(mAdDataEntity, 0);
                mDataManager.checkToDelete(mAdDataEntity);
            }
            adDataList.clear();
            adDataList = null;
        }

        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void setADListener(JSADListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            // Delegates only touches on the bound web view and returns true only when the
            // installed listener consumed the event.
            if (v == this.webView && touchListener.onTouch(v, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return ADActivity.shouldInterceptRequest(getContext(), url);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onPageFinished() {
        if (loadStatus >= 5) {
            //JS show ad重复调用不计入有效展示
            return;
        }
        Logger2.info("really show ad for user");
        // State 5 stops the timeout handler from failing the ad and makes showAd and later calls
        // here return early.
        loadStatus = 5;
        cancelTimeout();
        if (listener != null) {
            listener.onShow();
        }

        if(adDataList!=null){
            for (Object mO : adDataList) {
                AdDataEntity mAdDataEntity = (AdDataEntity) mO;
                DataManager.getInstance().updateAdShow(mAdDataEntity);
                List impressUrls = mAdDataEntity.getImpressUrls();
                if (impressUrls != null) {
                    for (ServerInfo obj : (List<ServerInfo>) impressUrls) {
                        // Impressions go out through Countly's exposure call only for entries
                        // whose sort order is 1 and only for valid URLs, after the time macros in
                        // each URL are filled in.
                        if(mAdDataEntity.getSortOrder() == 1){
                            if (obj.isValidUrl()) {
                                String url = AdDataItem.replaceTimeMacros(obj.url);
                                Countly.sharedInstance().onExpose(url, webView);
                                Logger2.debug("MMA onExpose:" + url);
                            }
                        }
                    }
                }
            }
        }

        // Tells the page the ad is visible, after the impression reports have been sent.
        executeJavascript("javascript:setAdVisible(1)");
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    @Override
    public ADListener getADListener() {
        return listener;
    }

    /**
     * Cancels the timeout, posts a close and then notifies the listener; because the close is
     * posted, onFail reaches the listener before onClosed and before loadStatus becomes 7.
     */
    final void failLoad(int code, String msg) {
        this.cancelTimeout();
        this.handler.sendEmptyMessage(MSG_CLOSE);
        if (this.listener != null) {
            listener.onFail(code, msg);
        }

    }

    /**
     * Synchronized, since the Timer thread and the caller's thread both touch timeoutTimer; with
     * no timer set it does nothing.
     */
    private synchronized void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }

    }

    /**
     * Replaces any earlier timer, so only the latest request can time out; the TimerTask runs on
     * the Timer's own thread and only posts MSG_TIMEOUT to the handler.
     */
    private void startTimeout() {
        this.cancelTimeout();
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            public void run() {
                HSJSADImpl.this.handler.sendEmptyMessage(MSG_TIMEOUT);
            }
        }, TIMEOUT_DELAY);
    }
}
