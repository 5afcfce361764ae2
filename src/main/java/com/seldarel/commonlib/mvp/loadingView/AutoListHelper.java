/*
 * Wires a RecyclerView, its SuperAdapter and an optional refresh view into a LoadingViewBuilder,
 * and turns pull-to-refresh and load-more gestures into onLoadData calls on the listener. Callers
 * chain the setters, and setRecyclerView must run before init, which throws otherwise. init
 * registers the load-more and refresh handlers, passes the refresh view, status anchor, back
 * reference and notice flags to the builder, and hands the built LoadingView to the ViewTemplate.
 * Unless auto loading is turned off, init then starts a first reset load. The listener fetches the
 * data and reports results through the returned LoadingView.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldarel.commonlib.base.adapter.SuperAdapter;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.refresh.IvyRefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 此工具类用于全自动化recyclerview
 */

public class AutoListHelper<T> {

    //是否需要自动get data
    private boolean autoGetData = true;
    /**
     * Shared with the builder; the number of rows it holds decides whether a load-more request
     * fetches a page or closes load-more.
     */
    private SuperAdapter<T> mSuperAdapter;
    //refresh
    private IvyRefresh mIvyRefresh;

    /**
     * Optional status anchor; when it is null, init falls back to the recycler view.
     */
    private View statusAttachView;
    /***************  RecyclerView Params *******************/
    //recyclerview
    private IvyRecyclerView mIvyRecyclerView;
    private AutoListHelperListener mAutoListHelperListener;

    private ViewTemplate mViewTemplate;


    public AutoListHelper(@NonNull ViewTemplate viewTemplate) {
        mViewTemplate = viewTemplate;
    }

    /*************** public **********************/
    //刷新控件设置
    public AutoListHelper<T> setRefresh(@NonNull IvyRefresh mIvyRefresh) {
        this.mIvyRefresh = mIvyRefresh;
        return this;
    }

    public AutoListHelper<T> setStatusLayoutAttachView(View view) {
        statusAttachView = view;
        return this;
    }

    //是否自动调用getData
    public AutoListHelper<T> setAutoGetData(boolean b) {
        autoGetData = b;
        return this;
    }

    //设置recyclerview
    public AutoListHelper<T> setRecyclerView(@NonNull IvyRecyclerView mIvyRecyclerView, @NonNull SuperAdapter<T> adapter, @NonNull AutoListHelperListener autoListHelperListener) {
        this.mIvyRecyclerView = mIvyRecyclerView;
        mSuperAdapter = adapter;
        mAutoListHelperListener = autoListHelperListener;
        return this;
    }

    public AutoListHelperListener getAutoListHelperListener() {
        return mAutoListHelperListener;
    }

    //build
    public LoadingViewBuilder<T> init() {
        // All three fields are set only by setRecyclerView, so this check proves that
        // setRecyclerView was called.
        if (mIvyRecyclerView == null || mSuperAdapter == null || mAutoListHelperListener == null) {
            throw new IllegalArgumentException("please use setRecyclerView() function");
        }

        final LoadingViewBuilder<T> loadingViewBuilder = LoadingViewBuilder.create(mIvyRecyclerView, mSuperAdapter);
        // With rows present, a load-more request fetches the next page with isResetData false.
        // With zero rows it fetches nothing and closes load-more instead. That hasMore(false) call
        // is posted to the recycler view, so it runs later on the UI thread, outside the adapter's
        // own callback.
        mSuperAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            if (mSuperAdapter.getData().size() > 0) {
                goToLoadData(false);
            } else {
                //没有数据，直接关闭加载更多
                mIvyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingViewBuilder.hasMore(false);
                    }
                });
            }
            }
        });

        //refresh
        if (mIvyRefresh != null) {
            // Pull-to-refresh is wired only when setRefresh was called; without it, only load-more
            // and the initial load trigger data.
            mIvyRefresh.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View header) {
                    // A listener that returns true from isInterruptCheckCanRefresh fully decides
                    // through onCheckCanRefresh; otherwise refresh is allowed only when the list
                    // is at its top.
                    if (mAutoListHelperListener.isInterruptCheckCanRefresh()) {
                        return mAutoListHelperListener.onCheckCanRefresh();
                    }
                    return canScrollVerticallyDown(loadingViewBuilder, mIvyRecyclerView);
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // Every pull-to-refresh reloads from scratch with isResetData true.
                    goToLoadData(true);
                }


            });
        }

        loadingViewBuilder.setIvyRefresh(mIvyRefresh);
        loadingViewBuilder.setStatusLayoutAttachView(statusAttachView == null ? mIvyRecyclerView : statusAttachView);
        // The builder needs this back reference to reach the listener for retry, empty-click and
        // layout-creation callbacks.
        loadingViewBuilder.setAutoListHelper(this);
        loadingViewBuilder.setIsNeedEmptyOrErrorNotices(
                mAutoListHelperListener.isNeedEmptyNotices(),
                mAutoListHelperListener.isNeedErrorNotices());
        if (mViewTemplate != null) {
            // build attaches the status layout. The result is stored on the view so presenters can
            // drive loading states through it.
            mViewTemplate.setLoadingView(loadingViewBuilder.build());
        }

        showLoadingRv(loadingViewBuilder);

        // The initial load uses reset true, like a refresh; setAutoGetData(false) skips it, and
        // the caller then starts the first load itself.
        if (autoGetData()) goToLoadData(true);
        return loadingViewBuilder;
    }

    private void showLoadingRv(final LoadingViewBuilder<T> loadingViewBuilder) {
    }

    private boolean autoGetData() {
        return autoGetData;
    }

    private LoadingViewBuilder mLoadingViewBuilder;

    public void setLoadingViewBuilder(LoadingViewBuilder loadingViewBuilder) {
        this.mLoadingViewBuilder = loadingViewBuilder;
    }

    /**
     * isResetData is true for the first load, pull-to-refresh and retry, and false only for
     * load-more.
     */
    private void goToLoadData(boolean isResetData) {
        mAutoListHelperListener.onLoadData(isResetData);
    }


    /**
     * Returns true when a pull-down refresh may start. The shown isLoadingRv always returns false,
     * so the view check decides. For example, with the first row fully at the top,
     * canScrollVertically(view, -1) is false, so this returns true and refresh is allowed.
     * Scrolled down by one row, it returns false.
     */
    public static boolean canScrollVerticallyDown(LoadingViewBuilder loadingViewBuilder, View view) {
        if (loadingViewBuilder.isLoadingRv()) {
            return loadingViewBuilder.loadRvCanScrollVer();
        } else {
            return !ViewCompat.canScrollVertically(view, -1);
        }
    }
}
