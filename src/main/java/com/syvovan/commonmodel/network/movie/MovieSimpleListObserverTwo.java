/*
 * List observer for movie responses whose data is the item list itself, with the page held in a
 * StringBuilder instead of a MovieBaseListPage. The list reaches SimpleListObserver with a
 * ListResponse whose paging fields are all constants, and business errors can become the empty
 * result as in the other movie observers.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.network.ListResponse;
import com.syvovan.network.SimpleListObserver;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

import java.util.List;

public class MovieSimpleListObserverTwo<T> extends SimpleListObserver<T, MovieBaseResponse<List<T>>> {

    public MovieSimpleListObserverTwo(AbstractPresenter presenter, MovieBaseListRequest request, boolean isRefresh, boolean isShowLoading) {
        // Uses the presenter's mPage StringBuilder and the loading view of its view.
        this(presenter.getView().getLoadingView(), presenter.mPage, isRefresh, isShowLoading);
    }

    public MovieSimpleListObserverTwo(LoadingView loadingView, StringBuilder page, boolean isRefresh, boolean isShowLoading) {
        this(loadingView, page, isRefresh, isShowLoading, false);
    }


    public MovieSimpleListObserverTwo(LoadingView loadingView, StringBuilder page, boolean isRefresh, boolean isShowLoading, boolean isNeedShowEmptyWhenError) {
        super(loadingView, page, isRefresh, isShowLoading, isNeedShowEmptyWhenError);
    }


    @Override
    protected List<T> getList(MovieBaseResponse<List<T>> response) {
        return response.get_ddata().getData();
    }

    @Override
    protected ListResponse<T> getListResponse(MovieBaseResponse<List<T>> response) {
        List<T> listResponse = response.get_ddata().getData();
        return new ListResponse.Builder<T>().data(listResponse)
                .page(0)
                .pageSize(0)
                .firstPage(true)
                .lastPage(true)
                .totalCount(10)
                .totalPages(10).build();
    }


    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    @Override
    public void onBizError(MovieBaseResponse<List<T>> response) {
        // Same rule as the paged observer: enabled only by an override, and only for header
        // errcode 0 with body code 101; otherwise the base handling runs.
        if (isNeedShowEmptyWhenBizErrorEmpty() && response != null && response.get_hdata() != null && response.get_hdata().getErrcode() == 0
                && response.get_ddata() != null && response.get_ddata().getCode() == 101) {
            dealWhenBizErrorEmpty(response);
        } else {
            super.onBizError(response);
        }
    }

    public void dealWhenBizErrorEmpty(MovieBaseResponse<List<T>> response) {
        onBizSuccessEmptyResult(response);
    }

    public boolean isNeedShowEmptyWhenBizErrorEmpty() {
        return false;
    }
}
