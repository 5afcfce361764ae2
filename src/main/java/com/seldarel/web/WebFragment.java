/*
 * Shows one web page inside a status layout, adds the WebView to its container in code, and gives
 * the page JavaScript objects under the names used as map keys before the presenter initialises
 * the WebView. Each SmiJsInterface in mSmiJsInterfaces also receives the fragment's saved-state,
 * restored-state, activity-result and view-destroy calls, so putting an interface in the map wires
 * it into both JavaScript and the lifecycle. The toolbar's left button goes back in the page, the
 * right one asks the presenter to share, and the presenter and web clients drive title, header,
 * share button and loading state through MvpWebView.
 */
package com.seldarel.web;

import com.seldarel.commonlib.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.seldarel.commonlib.widget.status.StatusLayout;
import com.seldarel.web.jsinterface.SmiJsInterface;
import com.seldarel.web.jsinterface.SmiMovieJsInterface;

import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragmentTemp<WebPresenterImpl> implements MvpWebView {

    /**
     * 网页加载url
     */
    public static final String EXTRA_KEY_WEB_URL = "url";

    /**
     * 是否显示标题
     */
    public static final String EXTRA_KEY_SHOW_HEAD = "show_head";

    private WebViewHolder mWebViewHolder;
    private ViewHolder mViewHolder;
    /**
     * Keys are the JavaScript names; the map must be filled before the loop in setupViews, since
     * entries added afterwards are not passed to the WebView.
     */
    private HashMap<String, SmiJsInterface> mSmiJsInterfaces = new HashMap<>();


    @Override
    protected void findViews() {
        mViewHolder = new ViewHolder(view);
        // The WebView is created and added to flWebView here, so mViewHolder has to be built
        // first.
        mWebViewHolder = WebViewHelper.addWebView(getActivity(), mViewHolder.flWebView);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @NonNull
    @Override
    protected WebPresenterImpl createPresenter() {
        return new WebPresenterImpl(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void setupViews() {
        // Header and interfaces are set up before initWebView so the JavaScript objects are in
        // place before the presenter configures the WebView.
        initHead();
        addJsInterface();
        for (Map.Entry<String, SmiJsInterface> entry : mSmiJsInterfaces.entrySet()) {
            mWebViewHolder.webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        getPresenter().initWebView();

    }

    private void addJsInterface() {
        mSmiJsInterfaces.put("news",new SmiMovieJsInterface(getActivity(),this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, SmiJsInterface> entry : mSmiJsInterfaces.entrySet()) {
            entry.getValue().onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        for (Map.Entry<String, SmiJsInterface> entry : mSmiJsInterfaces.entrySet()) {
            entry.getValue().onViewStateRestored(savedInstanceState);;
        }
    }


    private void initHead() {
        // A missing flag reads as false, which hides the header.
        boolean showTitle = getBundle().getBoolean(EXTRA_KEY_SHOW_HEAD);
        showHeader(showTitle);
    }
    public  static WebFragment newInstance(String url, boolean showHead) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_WEB_URL, url);
        bundle.putBoolean(EXTRA_KEY_SHOW_HEAD, showHead);
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;

    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key down is consumed, even when the page has no history; key up events return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebViewUtils.back(getCurrentActivity(),mWebViewHolder.webView);
            return true;
        }
        return false;
    }

    @Override
    protected void onNavLeftClick(View view) {
        WebViewUtils.back(getCurrentActivity(),mWebViewHolder.webView);
    }

    @Override
    protected void onNavRightClick(View view) {
       getPresenter().share();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the WebView that findViews added to its container.
        WebViewHelper.removeWebView(mViewHolder.flWebView, mWebViewHolder.webView);
    }

    @Override
    public void setViewTitle(String title) {
        // An empty or null title hides the text but keeps its space.
        if (TextUtils.isEmpty(title)) {
            mViewHolder.mTvCenter.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.mTvCenter.setVisibility(View.VISIBLE);
            mViewHolder.mTvCenter.setText(title);
        }
    }

    @Override
    public android.webkit.WebView getWebView() {
        return mWebViewHolder.webView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mWebViewHolder.proBar;
    }

    @Override
    public void showHeader(boolean visible) {
        mToolbarHelper.setToolbarVisible(visible);
        mToolbarHelper.setNavLeftVisible(visible);
    }

    @Override
    public void showOrHideShare(final boolean isShowShare) {
        // Posted to the button's view queue so it runs on the main thread, which lets JavaScript
        // interface code, called on a WebView background thread, show or hide sharing.
        mToolbarHelper.getHolder().tvNavRight.post(new Runnable() {
            @Override
            public void run() {
                mToolbarHelper.getHolder().tvNavRight.setVisibility(isShowShare ? View.VISIBLE : View.INVISIBLE);
                if(isShowShare){
                    // When shown, the button gets the more icon and the empty-text resource,
                    // replacing any earlier label.
                    mToolbarHelper.showNavRightIcon(R.drawable.pic_web_more);
                    mToolbarHelper.showNavRightText(R.string.common_empty_text);
                }
            }
        });
    }


    @Override
    public void showLoading() {
        mViewHolder.statusLayout.showLoadingStatus();
    }

    @Override
    public void showContent() {
        mViewHolder.statusLayout.showContentLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Map.Entry<String, SmiJsInterface> entry : mSmiJsInterfaces.entrySet()) {
            entry.getValue().onActivityResult(requestCode,resultCode,data);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interfaces are told to clean up when the view goes, which happens before onDestroy
        // removes the WebView.
        for (Map.Entry<String, SmiJsInterface> entry : mSmiJsInterfaces.entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public boolean isNeedSetToolBar() {
        return true;
    }

    /**
     * Holds the fragment's layout views; mTvCenter is the title view that setViewTitle updates.
     */
    protected class ViewHolder {
        private final TextView mTvCenter;
        private StatusLayout statusLayout;
        private FrameLayout flWebView;

        public ViewHolder(View root) {
            statusLayout = (StatusLayout) root.findViewById(R.id.statusLayout);
            flWebView = (FrameLayout) root.findViewById(R.id.fl_web_view);
            mTvCenter = (TextView) root.findViewById(R.id.tv_nav_center);
        }


    }
}
