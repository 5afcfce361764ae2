package com.syvovan.network;

import com.seldarel.commonlib.mvp.loadingView.LoadingView;

import org.jetbrains.annotations.NotNull;

/**
 * Bean observer that keeps a screen's {@link LoadingView} in step with the request: loading while
 * it runs (when asked), content on a bean, the empty page on an empty answer and the error page
 * on a failure. A null loading view is allowed; then only the callbacks run.
 */
public abstract class SimpleBeanObserver<T, P extends BaseResponseInterface> extends BaseBeanObserver<T, P> {

    /**
     * May be null. Every use checks it, so a null view leaves only the callbacks running.
     */
    protected LoadingView mLoadingView;
    protected boolean mIsShowLoading;

    public SimpleBeanObserver(LoadingView loadingView, boolean isShowLoading) {
        super();
        this.mLoadingView = loadingView;
        this.mIsShowLoading = isShowLoading;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading page appears only when the caller asked for it. Otherwise the current page
        // stays until an outcome arrives.
        if (mIsShowLoading && mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onBusinessSuccess(@NotNull P p, @NotNull T bean) {
        // Each outcome calls super before switching the page, so the base observer handles the
        // result before the view changes.
        super.onBusinessSuccess(p, bean);
        showLoadingContent();
    }

    @Override
    public void onBusinessSuccessEmptyResult(@NotNull P data) {
        super.onBusinessSuccessEmptyResult(data);
        showLoadingEmpty();
    }

    @Override
    public void onBizError(P p) {
        super.onBizError(p);
        showLoadingError();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        showLoadingError();
    }

    @Override
    public void onCompleted(boolean isError) {
        super.onCompleted(isError);
        // The view's onCompleted is called whether isError is true or false.
        if (mLoadingView != null) {
            mLoadingView.onCompleted();
        }
    }

    public void showLoadingContent() {
        if (mLoadingView != null) {
            mLoadingView.showContent();
        }
    }

    public void showLoadingEmpty() {
        if (mLoadingView != null) {
            mLoadingView.showEmpty();
        }
    }

    public void showLoadingError() {
        if (mLoadingView != null) {
            mLoadingView.showError();
        }
    }
}
