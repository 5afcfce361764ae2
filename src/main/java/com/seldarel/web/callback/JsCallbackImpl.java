package com.seldarel.web.callback;

import android.app.Activity;
import android.content.Intent;

import com.seldarel.web.WebPresenterImpl;

/**
 * Bridge callback of the web screen: when a screen the page opened (login, payment...) comes back
 * with RESULT_OK, the page is reloaded so it shows the new state.
 */
public class JsCallbackImpl implements JsCallback {

    private final Activity mActivity;
    private final WebPresenterImpl mPresenter;

    public JsCallbackImpl(Activity activity, WebPresenterImpl presenter) {
        mActivity = activity;
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts. A result other than RESULT_OK, or a finishing activity, leaves
        // the page as it is.
        if (resultCode == Activity.RESULT_OK && mActivity != null && !mActivity.isFinishing()) {
            mPresenter.reload();
        }
    }
}
