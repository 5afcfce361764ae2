/*
 * Splits a successful list response into a non-empty success callback or an empty callback.
 */
package com.syvovan.network;

import java.util.List;

public abstract class BaseListObserver<T, P extends BaseResponseInterface> extends BaseObserver<P> {


    protected abstract List<T> getList(P p);

    protected abstract ListResponse<T> getListResponse(P p);

    @Override
    public void setData(P data) {
    }

    @Override
    public void onBizSuccess(P data) {
        super.onBizSuccess(data);
        List<T> list = getList(data);
        // A null list and a list of size 0 are both treated as empty; getListResponse is built
        // only for a non-empty list.
        if (list == null || list.size() == 0) {
            onBizSuccessEmptyResult(data);
        } else {
            onBusinessSuccess(data, list, getListResponse(data));
        }

    }

    /**
     * 当在onBizSuccess的时候遇到列表为空，则调用此方法。这个时候类似错误回调。不会走onBusinessSuccess的成功回调
     *
     * @param data
     */
    public void onBizSuccessEmptyResult(P data) {
    }

    public void onBusinessSuccess(P data, List<T> list, ListResponse<T> listResponse) {

    }
}
