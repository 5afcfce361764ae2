/*
 * Single-object observer for movie responses: the bean is the data inside _ddata, and lookups use
 * MovieNetwork's module name so callbacks reach that module's listener.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.network.SimpleBeanObserver;

public class MovieSimpleBeanObserver<T> extends SimpleBeanObserver<T, MovieBaseResponse<T>> {

    public MovieSimpleBeanObserver(AbstractPresenter p) {
        this(p, true);
    }

    public MovieSimpleBeanObserver(AbstractPresenter p, boolean isShowLoading) {
        // Loading is shown on the presenter's view loading view; the one-argument constructor
        // passes true.
        super(p.getView().getLoadingView(), isShowLoading);
    }

    @Override
    protected T getBean(MovieBaseResponse<T> response) {
        return response.get_ddata().getData();
    }

    @Override
    public String getModuleName() {
        return MovieNetwork.getModuleName();
    }

    @Override
    public void onBizError(MovieBaseResponse<T> response) {
        // Only when a subclass enables it, the header errcode is 0 and the body code is 101 does
        // this show the empty state; any null along the chain falls through to normal error
        // handling.
        if (isNeedShowEmptyWhenBizErrorEmpty() && response != null && response.get_hdata() != null && response.get_hdata().getErrcode() == 0
                && response.get_ddata() != null && response.get_ddata().getCode() == 101) {
            dealWhenBizErrorEmpty();
        } else {
            super.onBizError(response);
        }
    }

    public void dealWhenBizErrorEmpty() {
        showLoadingEmpty();
    }

    public boolean isNeedShowEmptyWhenBizErrorEmpty() {
        return false;
    }
}
