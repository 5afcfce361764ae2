/*
 * Hosts a web page by placing a WebFragment, built from the URL and header flag in the launch
 * intent, into the activity layout. The static starters write those extras and the WebPresenter
 * reads them back when the view is set up. Back key presses go first to the fragment, while a long
 * press on back closes the activity. When started for a result the activity reports RESULT_OK
 * whenever it finishes.
 */
package com.seldarel.web;

import com.seldarel.commonlib.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.seldarel.commonlib.utils.fragment.FragmentUtil;
import com.seldarel.commonlib.utils.intent.SmartIntent;

public class WebActivity  extends BaseActivityTemp<WebPresenter> implements WebView {
    public static final String EXTRA_HAS_REQUEST_CODE = "EXTRA_HAS_REQUEST_CODE";
    private WebFragment mWebFragment;




    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Set before the superclass call so the window resizes for the keyboard and opens with the
        // keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void setupView() {
        AndroidBug5497Workaround.assistActivity(this);
        // The fragment receives its own copies of the URL and header flag as arguments, read from
        // the intent through the presenter.
        mWebFragment =WebFragment.newInstance(getPresenter().getURL(),getPresenter().isShowHead());
        FragmentUtil.replaceAllowingStateLoss(this, R.id.fl_content, mWebFragment);
    }



    /**
     * 1.此url请带参数  2.根据{@link WebPresenter#isShowHead()}决定是否需要自己带toolbar(页面若有跳转都会带),
     *   3.默认带着头
     * @param context 当前上下文
     * @param url 链接
     */
    public static void startActivity(Context context, String url) {
        startActivity(context, url, true);
    }



    /**
     * 1.此url请带参数  2.根据{@code showHead}决定是否需要自己带toolbar(页面若有跳转都会带)
     *
     * @param context 当前上下文
     * @param url     链接
     * @param showHead     是否显示标题
     */
    public static void startActivity(Context context, String url, boolean showHead) {
        // EXTRA_HAS_REQUEST_CODE false tells finish not to set a result.
        new SmartIntent(context).setClass(WebActivity.class).putString(WebFragment.EXTRA_KEY_WEB_URL, url)
                .putBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD, showHead).putBoolean(EXTRA_HAS_REQUEST_CODE,false).go();
    }
    public static void startActivityForResult(Context context, String url,int requestCode) {
        new SmartIntent(context).setClass(WebActivity.class).putString(WebFragment.EXTRA_KEY_WEB_URL, url)
                .putBoolean(WebFragment.EXTRA_KEY_SHOW_HEAD, true).putBoolean(EXTRA_HAS_REQUEST_CODE,true).goResult(requestCode);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment consumes back key downs, so the activity's own handling runs only when the
        // fragment returns false or has not been created yet.
        if (mWebFragment != null && mWebFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Only launches made through startActivityForResult set this flag, so only they get
        // RESULT_OK; the result carries no data.
        if(getBundle().getBoolean(EXTRA_HAS_REQUEST_CODE,false)){
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A long press closes the screen at once instead of passing the key on to the
            // fragment.
            if (event.isLongPress()) {
                this.finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public static void clearCache(Context context) {
        // CookieSyncManager must be created before getInstance is called; removing all cookies
        // affects every WebView in the app, and sync persists the removal.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
