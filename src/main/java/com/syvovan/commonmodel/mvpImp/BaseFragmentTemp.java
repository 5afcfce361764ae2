/*
 * Base fragment for MVP screens with the same presenter and setup-hook scheme as the activity
 * base. It adds optional lazy initialisation and a queue of callbacks run once the root view is
 * first laid out. The presenter is created in the final onCreate. inflateView inflates the layout
 * and registers a one-shot global layout listener. init runs presenter.onCreate, setToolBar,
 * findViews, setupViews and setListeners, either straight from onViewCreated or, after
 * setIsLazyLoad(true), on the first visible setUserVisibleHint once the view exists. Lifecycle
 * callbacks reach the presenter through getPresenter, while finish and the loading dialog go
 * through the host activity.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.base.viewModel.BaseFragment;
import com.seldarel.commonlib.dialog.loading.LoadingDialog;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.widget.toolbar.ToolbarHelper;
import com.seldarel.commonlib.widget.toolbar.ToolbarViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *  已经绑定:
 *  1. Presenter
 */
public abstract class BaseFragmentTemp<P extends PresenterTemplate> extends BaseFragment implements ViewTemplate {
    protected View view;
    private BaseActivity activity;

    /**
     * Set by the first global layout pass and never reset, so listeners added afterwards run at
     * once.
     */
    private boolean isLayoutFinish = false;

    public boolean isLayoutFinish() {
        return isLayoutFinish;
    }

    private final Object synObj = new Object();

    private volatile P presenter;

    /**
     * isLazyLoad must be set before onViewCreated to take effect; isLoaded records whether init
     * has run for the current view.
     */
    private volatile boolean isLazyLoad;
    private volatile boolean isLoaded;

    protected ToolbarHelper mToolbarHelper;
    private LoadingView mLoadingView;
    private LoadingDialog loadingDialog;

    /**
     * Callbacks waiting for the first layout; emptied after they run and in onDestroy.
     */
    private List<OnLayoutFinishListener> mOnLayoutFinishListenerList = new ArrayList<>();

    // ------------------------------------------------------------ lifecycle method

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Unlike the activity, the presenter is created after super.onCreate, and in any case
        // before onCreateView.
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    /**
     * 可以统一在inflate view的时候做一些操作
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the view field, which onViewCreated, setUserVisibleHint and setToolBar rely
        // on.
        view = inflater.inflate(getLayoutResId(), null);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isLayoutFinish = true;
                // Removing itself makes the queued callbacks fire once per inflated view rather
                // than on every layout pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 通知所有的尺寸获取后操作队列
                for (OnLayoutFinishListener listener : mOnLayoutFinishListenerList) {
                    listener.onViewLayoutFinish();
                }
                // Cleared so each queued listener runs only once.
                mOnLayoutFinishListenerList.clear();
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With lazy loading on, init is deferred to the first visible setUserVisibleHint call
        // unless the fragment is already visible when its view is created.
        if (isLazyLoad) {
            // Reset on each view creation, so a recreated view is initialised again.
            isLoaded = false;
            // Example: a hidden page in a pager gets hint false here and returns; init then runs
            // from setUserVisibleHint(true).
            if (!getUserVisibleHint()) {
                return;
            }
            isLoaded = true;
        }
        init(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses getPresenter rather than the field, so a missing presenter is created here.
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued callbacks so they are not run or kept after destroy.
        mOnLayoutFinishListenerList.clear();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        hideLoadingDialog();
    }

    // ------------------------------------------------------------ presenter method
    private void initPresenter() {
        presenter = createPresenter();
    }

    @NonNull
    protected abstract P createPresenter();

    public P getPresenter() {
        if (null == presenter) {
            synchronized (synObj) {
                if (null == presenter) {
                    presenter = createPresenter();
                }
            }
        }
        return presenter;
    }

    // ------------------------------------------------------------ lifecycle method

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * dataBinding绑定数据后或者初始化findViewById()
     */
    protected abstract void findViews();

    /**
     * 为设置view屏幕的尺寸等的工作
     */
    protected abstract void setupViews();

    /**
     * 设置listeners
     */
    protected abstract void setListeners();

    /**
     * 该方法会在{@link #onViewCreated(View, Bundle)}中或懒加载时可见后进行调用
     * 先执行{@link #setToolBar(View)}
     *
     * 可使用{@link #getLayoutResId()} 返回的资源id,获取view的引用,传递给{@link #findViews()}获取view的引用
     * 初始化{@link #setupViews()} 调整显示界面
     * 初始化{@link #setListeners()} 初始化view相关的listener
     * 还可以给view填充数据等
     */
    protected final void init(Bundle savedInstanceState) {
        // On the lazy path savedInstanceState is null, so hooks cannot rely on it.
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        // The toolbar is wired inside init here, so under lazy loading it is only set up once the
        // fragment becomes visible.
        setToolBar(view);
        findViews();
        setupViews();
        setListeners();
    }

    /**
     * 懒加载：首次对用户可见时才进行初始化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hide events change nothing, and isLoaded stays true, so showing the page again does not
        // repeat init.
        if (!isVisibleToUser) {
            return;
        }
        // Runs init once per created view: needs lazy mode, an inflated view, and no earlier load; a
        // visible hint before onCreateView is handled in onViewCreated.
        if (isLazyLoad && view != null && !isLoaded) {
            // isLoaded is set after init; an exception inside init leaves it false and the next
            // visible hint retries.
            init(null);
            isLoaded = true;
        }
    }

    /**
     * 在super.onCreate之前预处理
     */
    protected void onCreatePrepare(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ------------------------------------------------------------ interface method

    public void setIsLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }

    @Override
    public Bundle getBundle() {
        // Never returns null: an empty Bundle when no arguments were set.
        if (getArguments() == null) {
            return new Bundle();
        } else {
            return getArguments();
        }
    }

    @Override
    public void finish() {
        // Finishing a fragment closes its whole host activity.
        getCurrentActivity().finish();
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void addOnHelperListener(OnLayoutFinishListener listener) {
        if (listener == null) {
            return;
        }
        // A listener added after the first layout runs immediately and synchronously; earlier ones
        // are queued.
        if (isLayoutFinish()) {
            listener.onViewLayoutFinish();
        } else {
            mOnLayoutFinishListenerList.add(listener);
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showLoadingDialog(@Nullable String text, boolean cancelable) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // The dialog belongs to the host activity's window.
            loadingDialog = new LoadingDialogManager().createAndShow(getCurrentActivity(), cancelable, text);
        }
        loadingDialog.setTips(text);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host; the cast throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) getActivity();
    }

    // ------------------------------------------------------------ common method

    @NonNull
    @Override
    public BaseActivity getCurrentActivity() {
        // Fallback for calls before onAttach has cached the host.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }

    /**
     * 设置Toolbar
     *
     * @param view 根view
     */
    protected final void setToolBar(View view) {
        // Off by default, so mToolbarHelper stays null unless a subclass returns true.
        if (!isNeedSetToolBar()) {
            return;
        }
        final ToolbarViewHolder toolbarViewHolder = new ToolbarViewHolder(view);
        if (toolbarViewHolder.toolbar != null) {
            toolbarViewHolder.tvNavRight.setVisibility(View.INVISIBLE);
            toolbarViewHolder.tvNavLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavLeftClick(view);
                }
            });
            toolbarViewHolder.tvNavRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavRightClick(view);
                }
            });
        }
        mToolbarHelper = new ToolbarHelper(toolbarViewHolder);
    }

    protected void onNavLeftClick(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            // Finishes the host activity, matching finish() above.
            getActivity().finish();
        }
    }

    protected void onNavRightClick(View view) {
    }

    protected boolean isNeedSetToolBar() {
        return false;
    }

    public interface OnLayoutFinishListener {
        void onViewLayoutFinish();
    }

}
