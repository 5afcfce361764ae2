/*
 * Splits a successful single-object response into a bean callback or an empty callback, and
 * funnels empty beans, business errors and transport errors into one onAllNotBusinessCondition
 * hook.
 */
package com.syvovan.network;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBeanObserver<T, P extends BaseResponseInterface> extends BaseObserver<P> {

    protected abstract T getBean(P p);

    /**
     * No-op here, so DealTransformer's setData call does nothing for bean observers unless
     * overridden.
     */
    @Override
    public void setData(P data) {
    }

    @Override
    public void onBizSuccess(P data) {
        super.onBizSuccess(data);
        T bean = getBean(data);
        if (bean == null) {
            onBusinessSuccessEmptyResult(data);
        } else {
            onBusinessSuccess(data, bean);
        }
    }

    /**
     * 当在onBusinessSuccess的时候遇到bean为空，则调用此方法。这个时候类似错误回调。不会走onBusinessSuccess的成功回调
     *
     * @param data
     */
    public void onBusinessSuccessEmptyResult(@NotNull P data) {
        onAllNotBusinessCondition();
    }

    @Override
    public void onBizError(P p) {
        // super runs first, so BaseObserver's token, intercept or toast handling happens before
        // the shared hook.
        super.onBizError(p);
        onAllNotBusinessCondition();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onAllNotBusinessCondition();
    }

    public void onBusinessSuccess(@NotNull P p, @NotNull T bean) {

    }

    /**
     * onError 和 onBizError都会调用到。如果在这里什么都不做，那就要实现设计模式中的适配器模式了。
     * 如果在这里实现了，那么此类后面的所有类都不能实现了。相当于使用模板模式
     */
    public void onAllNotBusinessCondition() {

    }
}
