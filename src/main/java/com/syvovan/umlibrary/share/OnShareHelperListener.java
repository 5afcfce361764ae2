/*
 * Supplies a CompositeDisposable in which implementers collect RxJava subscriptions.
 */
package com.syvovan.umlibrary.share;

import io.reactivex.disposables.CompositeDisposable;

public interface OnShareHelperListener {

    /**
     * 获取RXjava订阅容器
     */
    CompositeDisposable getCompositeDisposable();
}
