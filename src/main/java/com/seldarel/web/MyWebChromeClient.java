/*
 * Reacts to page-load progress and runs file uploads for a WebView driven by a WebPresenterImpl.
 * Progress drives the progress bar and, at 100, switches the view to content and lets the
 * presenter update the toolbar. A file request stores the WebView's callback and launches a
 * chooser from the view's fragment; the host must then pass the fragment's result into
 * onActivityResult, which answers the stored callback once and clears it.
 */
package com.seldarel.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

import com.seldarel.web.utils.GetPathFromUri4kitkat;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {
	private WebPresenterImpl presenter;
	private ValueCallback<Uri> mUploadMessage;

	private ValueCallback<Uri[]> mUploadMessageLollipop;
	private final static int FILE_CHOOSER_RESULT_CODE = 0x1008;

	private boolean isFirstWebPageOpen = false;
	private Fragment mFragment;
	private ProgressBar mProgressBar;


	public MyWebChromeClient(WebPresenterImpl presenter,
							 ProgressBar progressBar) {
		this.mProgressBar = progressBar;
		this.presenter = presenter;
		// The fragment is taken once here, so the presenter's view must already exist when this
		// client is built; it starts the chooser and supplies the activity for path lookup.
		this.mFragment = presenter.getView().getCurrentFragment();

	}

	@Override
	public void onCloseWindow(android.webkit.WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {

		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message,
			JsResult result) {

		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public void onProgressChanged(android.webkit.WebView view, int newProgress) {
		// At 100 the load is done: content replaces the loading state, the bar leaves the layout,
		// and the presenter chooses toolbar visibility from the originally requested URL rather
		// than a redirect target.
		if (newProgress == 100) {
			presenter.getView().showContent();
			mProgressBar.setVisibility(View.GONE);
			presenter.judgeToolbarShowStatus(presenter.getView().getWebView()
					.getOriginalUrl());
		} else {
			// Shown again here because a finished load hides the bar with GONE, and a later
			// navigation starts again below 100.
			if (mProgressBar.getVisibility() == View.GONE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mProgressBar.setProgress(newProgress);
			if (isFirstWebPageOpen) {
				isFirstWebPageOpen = false;
				presenter.getView().showLoading();
			}
		}

		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(android.webkit.WebView view, String title) {
		super.onReceivedTitle(view, title);
		 

	}

	@Override
	public void onRequestFocus(android.webkit.WebView view) {
		super.onRequestFocus(view);
	}
	/**
	 * These overloads are not overrides; older WebViews call them by name for file inputs, and all
	 * three only store the single-file callback before opening the chooser.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		openChooseFileIntent();
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
								String acceptType) {
		mUploadMessage = uploadMsg;
		openChooseFileIntent();
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		mUploadMessage = uploadMsg;
		openChooseFileIntent();
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(android.webkit.WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {


		// An earlier pending callback is answered with null first so it is not left waiting when
		// the new one replaces it.
		if (mUploadMessageLollipop != null) {
			mUploadMessageLollipop.onReceiveValue(null);
			mUploadMessageLollipop = null;
		}
		mUploadMessageLollipop = filePathCallback;
		openChooseFileIntent();
		// Returning true tells the WebView this client handles the request and will call
		// filePathCallback later.
		return true;
	}
	public void openChooseFileIntent() {
		Intent selectFileIntent = new Intent(Intent.ACTION_GET_CONTENT);

		selectFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		selectFileIntent.setType("*/*");

		// The chooser carries the GET_CONTENT intent as EXTRA_INTENT plus a title, and is started
		// from the fragment so the result comes back with FILE_CHOOSER_RESULT_CODE.
		Intent intent = createChooserIntent(createCameraIntent());
		intent.putExtra(Intent.EXTRA_INTENT, selectFileIntent);
		mFragment.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
	}
	private Intent createChooserIntent(Intent... cameraIntent) {
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
		return chooserIntent;
	}
	private Intent createCameraIntent() {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			// Which callback is live depends on the platform level, matching the entry point the
			// WebView used; with none stored the result is dropped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null == mUploadMessageLollipop)
					return;
			} else {
				if (null == mUploadMessage)
					return;
			}
			// A cancelled pick or an empty result intent yields null.
			Uri result = i == null || resultCode != Activity.RESULT_OK ? null : i
					.getData();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (null != result) {
					mUploadMessageLollipop.onReceiveValue(new Uri[] { result });
				}
				else {
					// An empty array still answers the callback, which the WebView takes as no
					// file chosen.
					mUploadMessageLollipop.onReceiveValue(new Uri[] {});
				}
				mUploadMessageLollipop = null;
			} else {
				if (null != result){
					// Before Lollipop the content URI is turned into a file path when possible, so
					// an existing file comes back as a file URI; otherwise the original URI, or
					// null, is passed on.
					String path = GetPathFromUri4kitkat.getRealPath(
							mFragment.getActivity(), result);
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (file.exists()) {
							result = Uri.fromFile(file);
						}
					}
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}
}
