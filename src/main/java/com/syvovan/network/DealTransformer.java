/*
 * Hands each response to the observer's setData before delivery, runs the subscription on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.syvovan.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class DealTransformer implements ObservableTransformer<BaseResponseInterface, BaseResponseInterface> {
    private BaseObserver mBaseObserver;

    public DealTransformer(BaseObserver baseObserver) {
        mBaseObserver = baseObserver;
    }

    @Override
    public ObservableSource<BaseResponseInterface> apply(Observable<BaseResponseInterface> upstream) {
        // The map sits before observeOn, so setData runs on the thread the upstream emits on, not
        // the main thread, and the response passes through unchanged.
        return upstream.map(new Function<BaseResponseInterface, BaseResponseInterface>() {
            @Override
            public BaseResponseInterface apply(BaseResponseInterface bri) throws Exception {
                mBaseObserver.setData(bri);
                return bri;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
