/*
 * Contract a screen implements so presenters can read its arguments Bundle, reach its activity,
 * keep the list's LoadingView, close the screen, and show or hide a loading dialog.
 */
package com.seldarel.commonlib.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

/**
 * Description: View
 */

public interface ViewTemplate extends BaseView {

    Bundle getBundle();

    BaseActivity getCurrentActivity();

    void setLoadingView(LoadingView loadingView);

    LoadingView getLoadingView();

    void finish();

    //activity loading dialog
    void showLoadingDialog(@Nullable String message, boolean disAble);

    void hideLoadingDialog();
}
