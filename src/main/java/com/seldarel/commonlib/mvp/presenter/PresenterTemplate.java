/*
 * Lifecycle callbacks that a presenter receives from its screen, together with its subscription
 * bookkeeping: addDisposable registers a Disposable, unSubscribe cancels them all, and
 * getCompositeSubscription returns the CompositeDisposable container.
 */
package com.seldarel.commonlib.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Description: Presenter，跟随界面的生命周期，并管理网络订阅
 */
public interface PresenterTemplate {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 登记一个订阅，界面销毁时一并取消
     */
    void addDisposable(Disposable subscription);

    /**
     * 取消全部订阅
     */
    void unSubscribe();

    CompositeDisposable getCompositeSubscription();
}
