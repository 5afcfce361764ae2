/*
 * Implements LoadingView on top of a SuperAdapter, an optional refresh view and a StatusLayout
 * that build attaches. AutoListHelper.init sets the refresh view, attach view, back reference and
 * notice flags before calling build. That order matters because build attaches to the attach view,
 * and its callbacks reach the helper's listener. After build, presenters call the show methods,
 * hasMore, resetData, addData and onCompleted. showError and showLoading take over the screen only
 * when the adapter holds no rows, so a failed or repeated load leaves existing rows visible.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.commonlib.base.adapter.SuperAdapter;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.refresh.IvyRefresh;
import com.seldarel.commonlib.widget.status.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description:主要是显示数据相关显示的控制
 * 1.refreshlayout与statuslayout控制
 */

public class LoadingViewBuilder<T> implements LoadingView<T> {

    /*****************
     * params
     **********/
    private AutoListHelper mAutoListHelper;

    //RecyclerView
    private IvyRecyclerView mRecyclerView;
    /**
     * Holds the rows; its size gates the error and loading overlays.
     */
    private SuperAdapter<T> mAdapter;

    //StatusLayout
    private StatusLayout mStatusLayout;
    //attach
    private View statusAttachView;

    /**
     * Both flags default to true and are overwritten by init with the listener's
     * isNeedEmptyNotices and isNeedErrorNotices.
     */
    private boolean isNeedEmptyNotices = true;

    private boolean isNeedErrorNotices = true;

    //refresh
    private IvyRefresh mIvyRefresh;

    /*****************
     * init
     **********/
    private LoadingViewBuilder(IvyRecyclerView recyclerView, SuperAdapter<T> adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    public static <T> LoadingViewBuilder<T> create(IvyRecyclerView recyclerView, SuperAdapter<T> adapter) {
        return new LoadingViewBuilder<T>(recyclerView, adapter);
    }

    /*****************
     * public
     **********/
    public LoadingViewBuilder<T> build() {
        // The null guard makes repeated build calls reuse the first status layout instead of
        // attaching another one.
        if (mStatusLayout == null) {
            mStatusLayout = StatusLayout.Companion.attach(statusAttachView, new StatusLayout.OnStatusListener() {
                @Override
                public void onErrorLayoutRetryClick(View v) {
                    super.onErrorLayoutRetryClick(v);

                    // A retry click reloads from scratch, unless the listener's setRetryEvent
                    // returns true to take over the click.
                    if (!mAutoListHelper.getAutoListHelperListener().setRetryEvent(v)) {
                        mAutoListHelper.getAutoListHelperListener().onLoadData(true);
                    }
                }

                @Override
                public void onCreateEmptyView(@NotNull View emptyContent) {
                    super.onCreateEmptyView(emptyContent);
                    mAutoListHelper.getAutoListHelperListener().onCreateEmptyView(emptyContent);
                }

                @Override
                public void onCreateErrorView(@NotNull View errorContent) {
                    super.onCreateErrorView(errorContent);
                    mAutoListHelper.getAutoListHelperListener().onCreateErrorView(errorContent);
                }

                @Override
                public int generateEmptyLayoutId() {
                    return mAutoListHelper.getAutoListHelperListener().generateEmptyLayoutId();
                }

                @Override
                public void setEmptyLayoutSetTextAndImage(@Nullable ImageView iconImage, @Nullable TextView textView) {
                    super.setEmptyLayoutSetTextAndImage(iconImage, textView);
                    if (mAutoListHelper.getAutoListHelperListener() != null) {
                        mAutoListHelper.getAutoListHelperListener().setEmptyLayoutSetTextAndImage(iconImage, textView);
                    }
                }

                @Override
                public void onEmptyLayoutClick(@NotNull View v) {
                    super.onEmptyLayoutClick(v);
                    if (mAutoListHelper.getAutoListHelperListener() != null) {
                        mAutoListHelper.getAutoListHelperListener().onEmptyLayoutClick(v);
                    }
                }
            });
            // The layout starts in the content state, so the list stays visible until a presenter
            // picks another state.
            mStatusLayout.showContentLayout();
        }

        return this;
    }

    public void setAutoListHelper(AutoListHelper a) {
        mAutoListHelper = a;
    }

    public void setStatusLayoutAttachView(View attachView) {
        statusAttachView = attachView;
    }

    public void setIsNeedEmptyOrErrorNotices(boolean isNeedEmptyNotices, boolean isNeedErrorNotices) {
        this.isNeedEmptyNotices = isNeedEmptyNotices;
        this.isNeedErrorNotices = isNeedErrorNotices;
    }

    public void setIvyRefresh(IvyRefresh ivyRefresh) {
        mIvyRefresh = ivyRefresh;
    }


    /**
     * getter
     */
    public StatusLayout getStatusLayout() {
        // Stays null until build runs, and showContent and showLoading use it without a check, so
        // build must come first.
        return mStatusLayout;
    }

    /*****************
     * loading control
     **********/

    @Override
    public void showEmpty() {
        // With empty notices off, nothing changes: the status layout keeps its state and the
        // listener's showEmpty is not called.
        if (isNeedEmptyNotices) {
            getStatusLayout().showEmptyStatus();
            if (mAutoListHelper != null && mAutoListHelper.getAutoListHelperListener() != null) {
                mAutoListHelper.getAutoListHelperListener().showEmpty();
            }
        }
    }

    @Override
    public void showError() {
        // The error overlay appears only on an empty list. For example, if a page load fails while
        // 40 rows are shown, the size is 40, nothing changes, and the rows stay visible.
        if (mAdapter == null || mAdapter.getData().size() < 1) {
            if (isNeedErrorNotices) {
                getStatusLayout().showErrorStatus();
                if (mAutoListHelper != null && mAutoListHelper.getAutoListHelperListener() != null) {
                    mAutoListHelper.getAutoListHelperListener().showError();
                }
            }
        }
    }

    @Override
    public void showContent() {
        getStatusLayout().showContentLayout();
        if (mAutoListHelper != null && mAutoListHelper.getAutoListHelperListener() != null) {
            mAutoListHelper.getAutoListHelperListener().showContent();
        }
    }

    @Override
    public void showLoading() {
        // As with errors, the loading overlay appears only at zero rows, so refreshing a populated
        // list keeps it on screen.
        if (mAdapter.getData().size() == 0) {
            getStatusLayout().showLoadingStatus();
        }
    }

    @Override
    public void onCompleted() {
        if (mAutoListHelper != null && mAutoListHelper.getAutoListHelperListener() != null) {
            mAutoListHelper.getAutoListHelperListener().complete();
        }
        // The listener's complete runs first, then the refresh animation is stopped.
        refreshComplete();

        // A load-more that is still open when the load finishes is ended through loadMoreFailure
        // rather than left pending.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFailure();
        }
    }

    /**
     * refresh stop
     */
    private void refreshComplete() {
        // Refresh is stopped only while it is running, so calling this after a load that was not a
        // refresh has no effect.
        if (mIvyRefresh != null && mIvyRefresh.isRefreshing()) {
            mIvyRefresh.refreshComplete();
        }
    }

    @Override
    public void hasMore(boolean hasMore) {
        // true sets up load-more only when the adapter isn't already loading, so repeated calls
        // skip the setup. false does its removal and loadComplete only while loading.
        if (hasMore) {
            if (!mAdapter.isLoading()) {
                mAdapter.openLoadAnimation();
                mAdapter.openLoadMore(0);
                //这样存在可能没update
                mAdapter.notifyItemInserted(mAdapter.getItemCount());
                mAdapter.notifyItemChanged(mAdapter.getItemCount());
            }
        } else {
            if (mAdapter.isLoading()) {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                mAdapter.loadComplete();
            }
        }
    }

    @Override
    public void resetBean(T t) {

    }

    @Override
    public void showLoadingRv() {
    }

    @Override
    public void resetData(List<T> list) {
        // Replaces every row. cleanData passes a new empty list, so no list the caller still holds
        // is reused.
        mAdapter.setNewData(list);
    }

    @Override
    public void addData(List<T> list) {
        mAdapter.addData(list);
    }

    @Override
    public void cleanData() {
        mAdapter.setNewData(new ArrayList<T>());
    }

    /**
     * Stops the refresh, clears the rows, closes load-more and shows content, which returns the
     * list to the state right after build. hasMore(false) is called after clearing, so it acts on
     * the emptied adapter.
     */
    public void resetViewAndDataToCreateStatus() {
        refreshComplete();
        mAdapter.clearData();
        hasMore(false);
        showContent();
    }

    /*******************
     * rv只显示
     *******************/
    public boolean isLoadingRv() {
        // Both methods return false, so AutoListHelper.canScrollVerticallyDown always uses the
        // view's own scroll check.
        return false;
    }

    public boolean loadRvCanScrollVer() {
        return false;
    }

}
