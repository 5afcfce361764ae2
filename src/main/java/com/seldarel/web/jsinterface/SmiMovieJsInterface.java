/*
 * Defines the bridge object a web page calls into for app features such as sharing, hiding the
 * toolbar, closing the page, login, customer service, navigation, statistics, deep jumps, payment
 * and app info. Each bridge method checks its arguments and returns an answer string at once. Any
 * UI work is handed to the presenter's main-thread poster and runs after the page already has its
 * answer. getAppInfo and statistics do their work directly on the calling thread. onDestroy stops
 * location when the screen goes away.
 */
package com.seldarel.web.jsinterface;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.web.WebFragment;
import com.seldarel.web.WebPresenterImpl;
import com.seldarel.web.bean.ShareBean;
import com.seldarel.web.component.WebComponentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app functions a page may call (joined as "news"). Every method answers with a JsResponse
 * string: code 0 when the call was accepted, 1 when its arguments were unusable. Calls arrive on
 * the web view's bridge thread, so anything touching views is posted to the main thread.
 */
public class SmiMovieJsInterface extends SmiJsInterface {

    /**
     * ok() and fail() build their answers from these two codes; getAppInfo also answers with
     * CODE_OK, but with a filled data object.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = 1;

    /**
     * Kept for the whole life of the interface, because the posted runnables reach the presenter
     * and the header through it.
     */
    private final WebFragment mFragment;

    public SmiMovieJsInterface(Activity activity, WebFragment fragment) {
        super(activity);
        mFragment = fragment;
    }

    /**
     * The presenter is looked up on every call rather than cached, so a runnable uses the
     * presenter the fragment holds when the runnable runs.
     */
    private WebPresenterImpl presenter() {
        return mFragment.getPresenter();
    }

    /**
     * The bridge method returns before the runnable runs, so an ok() answer means "accepted", not
     * "done"; a failure inside the runnable never reaches the page.
     */
    private void runOnMain(Runnable runnable) {
        presenter().postMainThread(runnable);
    }

    private static String ok() {
        return new JsResponse(CODE_OK, new JSONObject(), null).toString();
    }

    private static String fail() {
        return new JsResponse(CODE_FAIL, new JSONObject(), null).toString();
    }

    /**
     * Null or empty text, malformed JSON and JSON that is not an object (for example an array,
     * which makes parseObject throw) all give null, which callers turn into fail().
     */
    private static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Offers sharing of this page from the toolbar: {"url", "picUrl", "title", "content"}
     */
    @JavascriptInterface
    public String share(String json) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return fail();
        }
        // Each missing key becomes "", so {"url":"u"} shares with url "u" and an empty picUrl,
        // title and content.
        final ShareBean bean = new ShareBean(obj.getString("url") == null ? "" : obj.getString("url"),
                obj.getString("picUrl") == null ? "" : obj.getString("picUrl"),
                obj.getString("title") == null ? "" : obj.getString("title"),
                obj.getString("content") == null ? "" : obj.getString("content"));
        // The bean is built on the bridge thread and captured as final, so the main thread opens
        // exactly the values checked here.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                presenter().openShare(bean);
            }
        });
        return ok();
    }

    /**
     * Hides the toolbar for this page
     */
    @JavascriptInterface
    public String hideToolbar() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The presenter records the hidden toolbar first; then the header is hidden on
                // screen.
                presenter().addHideToolBar();
                mFragment.showHeader(false);
            }
        });
        return ok();
    }

    @JavascriptInterface
    public String closePage() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // finish() is posted like every other view change, so the page still gets its
                // answer before the activity closes.
                mActivity.finish();
            }
        });
        return ok();
    }

    @JavascriptInterface
    public String goToLogin() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.goToLogin(mActivity);
            }
        });
        return ok();
    }

    @JavascriptInterface
    public String openCustomService() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.openCustomService(mActivity);
            }
        });
        return ok();
    }

    /**
     * Route to a place: {"cityId", "cityCode", "latitude", "longitude", "name"}
     */
    @JavascriptInterface
    public String navigation(String json) {
        final JSONObject obj = parse(json);
        // Only latitude and longitude are required. {"latitude":31.2,"longitude":121.5} passes and
        // navigates with cityId 0, cityCode "" and name "".
        if (obj == null || !obj.containsKey("latitude") || !obj.containsKey("longitude")) {
            return fail();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.goToNavigation(mActivity,
                        obj.getIntValue("cityId"),
                        obj.getString("cityCode") == null ? "" : obj.getString("cityCode"),
                        obj.getDoubleValue("latitude"),
                        obj.getDoubleValue("longitude"),
                        obj.getString("name") == null ? "" : obj.getString("name"));
            }
        });
        return ok();
    }

    /**
     * Records a statistics event; json holds the event's string attributes and may be empty
     */
    @JavascriptInterface
    public String statistics(String id, String json) {
        // No main-thread post is used here: the event is sent straight from the bridge thread.
        if (TextUtils.isEmpty(id)) {
            return fail();
        }
        HashMap<String, String> map = new HashMap<>();
        JSONObject obj = parse(json);
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                // Every value is turned into text, so {"count":3,"vip":true,"x":null} becomes "3",
                // "true" and "null". Text that cannot be parsed still records the event, with an
                // empty map.
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        WebComponentManager.Companion.statistics(id, map);
        return ok();
    }

    /**
     * Opens an app screen described by data (the same form push messages use)
     */
    @JavascriptInterface
    public String jumpAnyWhere(final String data) {
        // The data string is passed on unparsed; only an empty value is refused here.
        if (TextUtils.isEmpty(data)) {
            return fail();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.jumpAnyWhere(mActivity, data);
            }
        });
        return ok();
    }

    /**
     * Starts paying an order
     */
    @JavascriptInterface
    public String payOrder(final String orderNum) {
        // The activity type is checked here, on the bridge thread, so the cast inside the runnable
        // cannot fail.
        if (TextUtils.isEmpty(orderNum) || !(mActivity instanceof BaseActivity)) {
            return fail();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebComponentManager.Companion.goToPayOrder((BaseActivity) mActivity,
                        presenter().getCompositeSubscription(), orderNum);
            }
        });
        return ok();
    }

    /**
     * {"data": {"serverUrl", "versionName", "versionCode"}}
     */
    @JavascriptInterface
    public String getAppInfo() {
        // Built synchronously and returned inside the answer, unlike the other methods, whose
        // answers carry an empty data object.
        JSONObject data = new JSONObject();
        data.put("serverUrl", WebComponentManager.Companion.getServerUrl());
        data.put("versionName", AppInfoUtils.getVersionName(mActivity));
        data.put("versionCode", AppInfoUtils.getVersionCode(mActivity));
        return new JsResponse(CODE_OK, data, null).toString();
    }

    /**
     * Stops location even if the page never asked for navigation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A navigation started from the page may have started locating; the page no longer needs it.
        WebComponentManager.Companion.stopLocation();
    }
}
