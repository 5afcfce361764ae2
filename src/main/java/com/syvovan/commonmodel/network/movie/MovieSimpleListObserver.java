/*
 * Paged list observer for movie responses whose data is a MovieBaseListBean holding the items and
 * a page cursor. The presenter constructor prepares the cursor and writes it onto the request;
 * after a response, the list and a ListResponse built from the bean go to SimpleListObserver.
 * Business errors can be turned into the empty result, and their toast is skipped on refresh.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.bean.MovieBaseListPage;
import com.syvovan.network.ListResponse;
import com.syvovan.network.SimpleListObserver;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

import java.util.List;

public class MovieSimpleListObserver<T, P extends MovieBaseListBean> extends SimpleListObserver<T, MovieBaseResponse<P>> {


    public MovieSimpleListObserver(AbstractPresenter presenter, MovieBaseListRequest request, boolean isRefresh, boolean isShowLoading) {
        this(presenter.getView().getLoadingView(), presenter.page, isRefresh, isShowLoading);
        // dealPage runs before the cursor is copied, so the request carries the pgid and pgmaker
        // for the page about to load; the observer must therefore be built before the request is
        // sent.
        MovieBaseListRequest.dealPage(isRefresh, presenter.page);
        request.setPgid(presenter.page.getPgid());
        request.setPgmaker(presenter.page.getPgmaker());
    }

    public MovieSimpleListObserver(LoadingView loadingView, MovieBaseListPage page, boolean isRefresh, boolean isShowLoading) {
        this(loadingView, page, isRefresh, isShowLoading, false);
    }


    public MovieSimpleListObserver(LoadingView loadingView, MovieBaseListPage page, boolean isRefresh, boolean isShowLoading, boolean isNeedShowEmptyWhenError) {
        super(loadingView, page, isRefresh, isShowLoading, isNeedShowEmptyWhenError);
    }


    @Override
    protected List<T> getList(MovieBaseResponse<P> response) {
        // Reached through onBizSuccess for a right-code response; _ddata and its data are
        // dereferenced without checks.
        return response.get_ddata().getData().getList();
    }

    @Override
    protected ListResponse<T> getListResponse(MovieBaseResponse<P> response) {
        MovieBaseListBean<T> listResponse = response.get_ddata().getData();
        // page comes from the bean's pgid and pageMark from its pgmaker; the first and last flags,
        // size and counts are constants, not read from the response.
        return new ListResponse.Builder<T>().data(listResponse.getList())
                .page(listResponse.getPage().getPgid())
                .pageSize(0)
                .firstPage(true)
                .lastPage(true)
                .totalCount(10)
                .totalPages(10).pageMark(listResponse.getPage().getPgmaker()).build();
    }


    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    @Override
    public void onBizError(MovieBaseResponse<P> response) {
        if (isNeedShowEmptyWhenBizErrorEmpty() && response != null && response.get_hdata() != null && response.get_hdata().getErrcode() == 0
                && response.get_ddata() != null && response.get_ddata().getCode() == 101) {
            dealWhenBizErrorEmpty(response);
        } else {
            super.onBizError(response);
        }
    }

    @Override
    public void toastBizError(MovieBaseResponse<P> response) {
        // On a refresh the business-error toast is skipped; when loading more it is still shown.
        if (!mIsRefresh) {
            super.toastBizError(response);
        }
    }

    public void dealWhenBizErrorEmpty(MovieBaseResponse<P> response) {
        onBizSuccessEmptyResult(response);
    }

    public boolean isNeedShowEmptyWhenBizErrorEmpty() {
        return false;
    }
}
