/*
 * Base presenter that holds the view it drives, the hosting activity, and two RxJava disposable
 * containers. The host calls onCreate, which only runs initDataBeforeView. The host calls
 * onDestroy, which runs unSubscribe. The other lifecycle hooks are empty, so subclasses override
 * only what they need. Subscriptions registered through addDisposable go into
 * mCompositeDisposable. Both containers are emptied together when the host is destroyed.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syvovan.commonmodel.network.bean.MovieBaseListPage;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class AbstractPresenter<V extends ViewTemplate> implements PresenterTemplate {

    //界面层
    public final V view;
    /**
     * Second container, cleared alongside the main one in unSubscribe; no method here adds to it,
     * so subclasses fill it directly.
     */
    protected CompositeDisposable mCompositeDisposableCache = new CompositeDisposable();
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public StringBuilder mPage = new StringBuilder();
    public MovieBaseListPage page = new MovieBaseListPage();
    private BaseActivity activity;

    public AbstractPresenter(V view) {
        this.view = view;
        // Cached at construction; if the view has no activity yet, getCurrentActivity asks the
        // view again on later calls.
        this.activity = view.getCurrentActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Final, so subclasses hook in through initDataBeforeView instead; the saved-state bundle
        // is not passed on to them.
        initDataBeforeView();
    }

    @NonNull
    public BaseActivity getCurrentActivity() {
        // Lazy retry for the case where the constructor got null from the view.
        if (activity == null){
            activity = view.getCurrentActivity();
        }
        return activity;
    }

    protected void initDataBeforeView() {
        // 初始化Presenter层的代码
    }

    public V getView() {
        return view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Disposing here stops pending streams from calling back into a view whose host has been
        // destroyed.
        unSubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    @Override
    public void addDisposable(Disposable subscription) {
        mCompositeDisposable.add(subscription);
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but keeps the container usable, so
            // addDisposable still works after an unSubscribe.
            mCompositeDisposable.clear();
        }
        if (mCompositeDisposableCache != null) {
            mCompositeDisposableCache.clear();
        }
    }

    @Override
    public CompositeDisposable getCompositeSubscription() {
        return mCompositeDisposable;
    }
}
