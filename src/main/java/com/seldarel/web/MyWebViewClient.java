/*
 * Decides where each link clicked in the WebView goes and reports page start and finish to the
 * presenter's view. Phone, SMS, payment and other non-web schemes leave the WebView for the system
 * or another app, while http and https links are loaded again through the presenter with a Referer
 * header; shouldOverrideUrlLoading returns true in every branch, so the WebView never loads a
 * clicked URL by itself.
 */
package com.seldarel.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.WebViewClient;

import com.seldarel.commonlib.utils.SystemIntentUtils;
import com.seldarel.web.callback.JsCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

	private WebPresenterImpl mWebPresenter;

	private JsCallback mJsCallback;
	private final String BRIDGE;
	/**
	 * Reused for every reload; the shown code writes only the Referer entry, which holds the page
	 * that was showing at the last click.
	 */
	private Map<String, String> mHeader = new HashMap<String, String>();
	private boolean isFirstWebPageOpen = true;
	private List<String> mH5PrefixeList;

	public MyWebViewClient(@NonNull String jsBrigde,
			@NonNull JsCallback callback, List<String> h5PrefixeList,
			String userId, WebPresenterImpl presenter) {
		super();
		BRIDGE = jsBrigde;
		mJsCallback = callback;
		mH5PrefixeList = h5PrefixeList;
		mWebPresenter = presenter;

	}

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		if (url.startsWith("tel:") || url.startsWith("sms:")) {
			SystemIntentUtils.toUrl(mWebPresenter.getCurrentActivity(), url);
		}
		else if (url.startsWith("weixin://wap/pay?")|| url.startsWith("alipay")
				){
			// 拉起微信或支付宝支付
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// The intent is started only when some app can handle it; with no matching payment app
			// installed the click does nothing.
			if (intent.resolveActivity(mWebPresenter.getCurrentActivity().getPackageManager()) != null) {
				mWebPresenter.getCurrentActivity().startActivity(intent);
			}
			return true;
		} else if (isNeedFilter(url)
				&& (url.startsWith("https://") || url.startsWith("http://"))) {

			// view.getUrl() is the page being left, sent as Referer so the next server sees where
			// the click came from.
			mHeader.put("Referer", view.getUrl());
			mWebPresenter.load(getSuffixUrl(url), mHeader);

		} else {
			Activity activity = mWebPresenter.getCurrentActivity();
			Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (action.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(action);
			}
		}

		return true;

	}

	@NonNull
	public String getSpilt(String url) {
		// Example: a URL that already has ? gets & for the next parameter, one without gets ?.
		return url.contains("?") ? "&" : "?";
	}

	@Override
	public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
		// The loading state appears for the first page only; later page starts leave the current
		// view state as it is.
		if (isFirstWebPageOpen) {
			isFirstWebPageOpen = false;
			mWebPresenter.getView().showLoading();
		}
	}

	@Override
	public void onPageFinished(android.webkit.WebView view, String url) {

		super.onPageFinished(view, url);
		mWebPresenter.getView().setViewTitle(view.getTitle());
		mWebPresenter.getView().showContent();
	}

	private boolean isNeedFilter(String url) {
		return true;
	}

	public String getSuffixUrl(String url) {
		return url;
	}
}
