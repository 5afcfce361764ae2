package com.syvovan.network;

public interface DataCallback<T> {

    //http success
    void onBizSuccess(T response);

    //http success ,but http model biz error
    void onBizError(T response);

    //http success ,but there is no data ,so response is null
    void onNullResponse();

    //http fail
    void onNetError(Throwable error);

    //finaly deal ,include success，error，complete
    void onCompleted(boolean isError);
}
