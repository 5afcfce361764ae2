/*
 * Base activity for MVP screens that builds the presenter, sets the layout, wires a toolbar, runs
 * the subclass setup hooks in a fixed order and forwards each lifecycle callback to the presenter.
 * The final onCreate runs onCreatePrepare, the platform onCreate, optional full-screen styling and
 * an early-exit check. It then creates the presenter, calls setContentView, runs setToolBar and
 * finally init. init calls presenter.onCreate before findViews, setupView(Bundle), setupView() and
 * setListeners, so the presenter's creation work is done before views are bound. The activity also
 * owns one loading dialog and an optional tap-outside-to-hide-keyboard touch filter.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.dialog.loading.LoadingDialog;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.keyboard.TouchEmptyCloseKeyBoardUtils;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtils;
import com.seldarel.commonlib.widget.toolbar.ToolbarHelper;
import com.seldarel.commonlib.widget.toolbar.ToolbarViewHolder;

/**
 *  已经绑定:
 *  1. Presenter
 */
public abstract class BaseActivityTemp<P extends PresenterTemplate> extends BaseActivity implements ViewTemplate {
    protected View view;

    /**
     * Lock used only by getPresenter's double-checked creation.
     */
    private final Object synObj = new Object();

    /**
     * Volatile so the double-checked read in getPresenter sees a presenter fully published by
     * another thread; set in onCreate or lazily by getPresenter.
     */
    private volatile P presenter;

    private LoadingView mLoadingView;
    public ToolbarHelper mToolbarHelper;
    private LoadingDialog loadingDialog;
    public TouchEmptyCloseKeyBoardUtils mTouchEmptyCloseKeyBoardUtils = new TouchEmptyCloseKeyBoardUtils();

    // ------------------------------------------------------------ lifecycle method

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view or presenter exists, as its contract
        // says.
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because the styling touches the window and action bar.
        if (isFullScreenAndHasStatusBar()){
            setFullScreenAndHasStatusBar();
        }
        StatusBarUtils.Companion.setStatusBarTextColor(this,false);
        // When true the activity finishes and returns early, so no presenter, layout or hooks are
        // set up; that is why every forwarding method below checks presenter for null.
        if (judgeIsNeedNotDoActivity()){
            finish();
            return;
        }
        // The presenter is created before setContentView, so its constructor can reach this
        // activity but no views exist yet.
        initPresenter();
        setContentView(getLayoutResId());
        // The decor view is the whole window root, not just the inflated layout; setToolBar
        // searches it for the toolbar.
        view = getWindow().getDecorView();
        setToolBar(view);
        init(savedInstanceState);
    }

    /**
     * @return 返回进入当前页面是否需要执行代码，如果返回true，会执行finish操作
     */
    public boolean judgeIsNeedNotDoActivity(){
        return false;
    }

    /**
     * 在setContent之前预处理,做一些状态栏,登录控制,主题色等
     */
    protected void onCreatePrepare(Bundle savedInstanceState) {

    }

    /**
     * 是否全屏并包含状态栏
     * 请勿在 super.onCreate();之前调用
     */
    public boolean isFullScreenAndHasStatusBar(){
        return false;
    }

    /**
     * 全屏 包含状态栏
     */
    public void setFullScreenAndHasStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind a now transparent status bar with stable insets, and asks
            // for dark status bar icons; only applied on Lollipop and later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    private void initPresenter() {
        presenter = createPresenter();
    }

    /**
     * Returns the presenter made in onCreate, or creates one on first call if onCreate has not
     * reached initPresenter, for example after an early finish.
     */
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

    protected abstract P createPresenter();

    /**
     * @return 布局R.layout.xxx
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * dataBinding绑定数据后或者初始化findViewById()
     */
    protected abstract void findViews();

    /**
     * Called when the activity is first created.
     */
    protected void setupView(Bundle savedInstanceState) {
    }

    /**
     * 为设置view屏幕的尺寸等的工作
     */
    protected abstract void setupView();

    /**
     * 设置listeners
     */
    protected abstract void setListeners();

    /**
     * 该方法会在{@link #onCreate(Bundle)}中进行
     * {@link #setToolBar(View)}之后进行调用
     * <p>
     * 可使用{@link #getLayoutResId()} 返回的资源id,获取view的引用,传递给{@link #findViews()}获取view的引用
     * 初始化{@link #setupView(Bundle)} 中获取的res
     * 初始化{@link #setupView()} 调整显示界面
     * 初始化{@link #setListeners()} 初始化view相关的listener
     * 还可以给view填充数据等
     */
    protected final void init(Bundle savedInstanceState) {
        // Reads the field directly; it is null only when createPresenter returned null, and then
        // the view hooks still run.
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        findViews();
        // Both setupView variants run, the Bundle one (empty by default) first, then the abstract
        // one.
        setupView(savedInstanceState);
        setupView();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            presenter.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Dismissed after the presenter is destroyed so no dialog window outlives the activity.
        hideLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 是否在触摸空白处时自动关闭软键盘
     */
    public boolean isNeedTouchCloseKeyBoard() {
        return false;
    }

    /**
     * 是否屏蔽事件的透传, true为不透传, false为透传, 当{@link #isNeedTouchCloseKeyBoard()}返回false时, 这个方法无用
     */
    public boolean isTouchCloseInterceptEvent() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: with both flags true, the result of autoClose is returned and super is never
        // called, so child views never see the event; with the second flag false, the keyboard
        // check still runs but the event is dispatched normally.
        if (isNeedTouchCloseKeyBoard()){
            boolean isAutoClose =  mTouchEmptyCloseKeyBoardUtils.autoClose(this,ev);
            if (isTouchCloseInterceptEvent()){
                return isAutoClose;
            }else{
                return super.dispatchTouchEvent(ev);
            }
        }else{
            return super.dispatchTouchEvent(ev);
        }
    }
    // ------------------------------------------------------------ interface method

    @Override
    public Bundle getBundle() {
        // Never returns null: without extras a fresh empty Bundle is returned on each call, so
        // values put into it are not kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle;
        }
        return new Bundle();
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
        // A new dialog is created only when none exists or the current one is hidden; a visible
        // one is reused.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialogManager().createAndShow(this, cancelable, text);
        }
        // Applied on every call, so a repeated call updates the text and cancel behaviour of the
        // dialog already on screen.
        loadingDialog.setTips(text);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    // ------------------------------------------------------------ common method

    /**
     * 设置Toolbar
     *
     * @param view 根view
     */
    protected final void setToolBar(View view) {
        // The default action bar is always hidden; a toolbar found in the layout replaces it
        // unless full-screen mode is on.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        final ToolbarViewHolder toolbarViewHolder = new ToolbarViewHolder(view);
        if (toolbarViewHolder.toolbar != null) {
            if (!isFullScreenAndHasStatusBar()){
                setSupportActionBar(toolbarViewHolder.toolbar);
            }
            // Right button starts invisible; subclasses reveal it through mToolbarHelper when
            // needed.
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
        // Built even when the layout has no toolbar, so mToolbarHelper is always non-null after
        // onCreate completes.
        mToolbarHelper = new ToolbarHelper(toolbarViewHolder);
    }

    protected void onNavLeftClick(View view) {
        // Clicks only finish the activity while the left button is visible.
        if (view.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    protected void onNavRightClick(View view) {
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }
}
