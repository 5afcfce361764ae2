/*
 * Fixes the page type of MovieSimpleListObserver to MovieBaseListBean<T>, so a list endpoint
 * returning a paged bean of T needs only the item type; every constructor forwards unchanged.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.bean.MovieBaseListPage;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

public class MovieSimpleListBeanObserver<T> extends MovieSimpleListObserver<T, MovieBaseListBean<T>> {


    /**
     * Through the parent, this form also advances presenter.page and copies its pgid and pgmaker
     * into the request.
     */
    public MovieSimpleListBeanObserver(AbstractPresenter presenter, MovieBaseListRequest request, boolean isRefresh, boolean isShowLoading) {
        super(presenter, request, isRefresh, isShowLoading);
    }

    public MovieSimpleListBeanObserver(LoadingView loadingView, MovieBaseListPage page, boolean isRefresh, boolean isShowLoading) {
        super(loadingView, page, isRefresh, isShowLoading);
    }

    public MovieSimpleListBeanObserver(LoadingView loadingView, MovieBaseListPage page, boolean isRefresh, boolean isShowLoading, boolean isNeedShowEmptyWhenError) {
        super(loadingView, page, isRefresh, isShowLoading, isNeedShowEmptyWhenError);
    }
}
