package com.syvovan.network;

import com.seldarel.commonlib.mvp.loadingView.LoadingView;

import java.util.List;

/**
 * List observer that fills a screen's {@link LoadingView}: a refresh replaces the items, a
 * load-more appends them, and the module's listener moves the page state on. An empty refresh
 * shows the empty page, an empty load-more just closes load-more. A null loading view is allowed.
 *
 * @param <T> item type
 * @param <P> response type
 */
public abstract class SimpleListObserver<T, P extends BaseResponseInterface> extends BaseListObserver<T, P> {

    /**
     * May be null. Paging and callbacks still run without it.
     */
    protected LoadingView<T> mLoadingView;
    /**
     * The page state: a StringBuilder page number or a module page cursor.
     */
    protected Object mPage;
    /**
     * true replaces the items and may show the loading, empty and error pages. false appends and
     * leaves the page alone on failure.
     */
    protected boolean mIsRefresh;
    protected boolean mIsShowLoading;
    /**
     * A failed refresh shows the empty page instead of the error page.
     */
    protected boolean mIsNeedShowEmptyWhenError;

    public SimpleListObserver(LoadingView<T> loadingView, Object page, boolean isRefresh, boolean isShowLoading) {
        // By default a failed refresh shows the error page.
        this(loadingView, page, isRefresh, isShowLoading, false);
    }

    public SimpleListObserver(LoadingView<T> loadingView, Object page, boolean isRefresh, boolean isShowLoading, boolean isNeedShowEmptyWhenError) {
        super();
        this.mLoadingView = loadingView;
        this.mPage = page;
        this.mIsRefresh = isRefresh;
        this.mIsShowLoading = isShowLoading;
        this.mIsNeedShowEmptyWhenError = isNeedShowEmptyWhenError;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a refresh shows the loading page; a load-more has the adapter's footer.
        if (mIsRefresh && mIsShowLoading && mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onBusinessSuccess(P data, List<T> list, ListResponse<T> listResponse) {
        super.onBusinessSuccess(data, list, listResponse);
        OnNetworkNoticeListener listener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
        // The page moves on only when this module has a listener and a page object was given. A
        // null page leaves paging to the caller.
        if (listener != null && mPage != null) {
            // generateNextPage must change mPage's contents in place. This observer never
            // reassigns it, so a caller holding the same object sees the next page.
            listener.generateNextPage(listResponse, mPage);
        }
        if (mLoadingView != null) {
            if (mIsRefresh) {
                mLoadingView.resetData(list);
            } else {
                mLoadingView.addData(list);
            }
            mLoadingView.showContent();
            // Any non-empty answer leaves load-more open. Only an empty answer closes it, so the
            // last page is followed by one more request that comes back empty.
            mLoadingView.hasMore(true);
        }
    }

    @Override
    public void onBizSuccessEmptyResult(P data) {
        super.onBizSuccessEmptyResult(data);
        if (mLoadingView != null) {
            // An empty load-more keeps the items already shown. An empty refresh clears them so
            // old rows don't sit under the empty page.
            if (mIsRefresh) {
                mLoadingView.cleanData();
                mLoadingView.showEmpty();
            }
            mLoadingView.hasMore(false);
        }
    }

    @Override
    public void onBizError(P response) {
        super.onBizError(response);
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
        if (mLoadingView != null) {
            mLoadingView.onCompleted();
        }
    }

    /**
     * A failed refresh shows the error page (or the empty page when asked); a failed load-more
     * keeps the items already shown.
     */
    public void showLoadingError() {
        // A failed load-more stops here. Items and page state are untouched, because nothing here
        // moves mPage on a failure, so the same page can be requested again.
        if (mLoadingView == null || !mIsRefresh) {
            return;
        }
        if (mIsNeedShowEmptyWhenError) {
            // Cleared first so the empty page is not shown over stale rows.
            mLoadingView.cleanData();
            mLoadingView.showEmpty();
        } else {
            mLoadingView.showError();
        }
    }
}
