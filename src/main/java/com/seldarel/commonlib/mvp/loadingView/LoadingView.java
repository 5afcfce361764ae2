/*
 * Interface through which presenters drive a list screen: switch between loading, content, empty
 * and error states, replace or append rows, toggle load-more and finish a load.
 */
package com.seldarel.commonlib.mvp.loadingView;

import java.util.List;

/**
 * Description:列表加载状态与数据控制
 */

public interface LoadingView<T> {

    /**
     * 显示空页面
     */
    void showEmpty();

    /**
     * 显示出错页面
     */
    void showError();

    void resetBean(T t);

    /**
     * 显示正常页面
     */
    void showContent();

    void showLoading();

    void hasMore(boolean hasMore);

    void showLoadingRv();

    void resetData(List<T> list);

    void addData(List<T> list);

    void cleanData();

    void onCompleted();
}
