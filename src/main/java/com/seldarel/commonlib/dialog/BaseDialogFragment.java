/*
 * Base for dialogs shown as support DialogFragments: subclasses give a layout, a tag and init
 * hooks, and override small methods to set window size, gravity, animation and cancel behaviour.
 * The style is set in onCreate, the cancel rules when the dialog is built, and the window size and
 * position in onStart, once the dialog has a window. show(activity) or show(fragment) picks the
 * fragment manager and refuses to show twice under the same tag or after state was saved.
 */
package com.seldarel.commonlib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.seldarel.commonlib.R;

/**
 * 对话框基类：子类给出布局与 tag，在 initDataBeforeView -> setListener -> initView 中初始化，
 * 通过 show(activity) / show(fragment) 显示。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before onCreateDialog builds the dialog, so it is done here; it
        // hides the title and uses the dialog_dim theme.
        setStyle(STYLE_NO_TITLE, R.style.dialog_dim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the dialog attaches the view itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data first, since listeners and views read what it prepares.
        initDataBeforeView();
        setListener(view);
        initView(view);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isDialogCanceledOnTouchOutside());
        // Set on the fragment, which applies it to its dialog; when false, neither back nor
        // outside touches dismiss it.
        setCancelable(isDialogCancelable());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window there is nothing to size, so the method stops after
        // super.onStart().
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape and colour show instead of
        // the theme's frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isOpenFullStatusDialog()) {
            // Covers the whole screen, status bar included; the layout draws its own background.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The decor view's default padding is removed so MATCH_PARENT really reaches the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (isWindowMatchParentWidth()) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Otherwise the window shrinks to the content's width.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.height = isWindowMatchParentHeight() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = getGravity();
        window.setAttributes(lp);
        // Zero keeps whatever animation the style already gives.
        if (getWindowAnim() != 0) {
            window.setWindowAnimations(getWindowAnim());
        }
    }

    /**
     * 显示在 activity 上；同 tag 的对话框已在显示时不再重复显示
     */
    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    /**
     * 显示在 fragment 上（用它的 childFragmentManager）
     */
    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager());
    }

    private void show(FragmentManager manager) {
        // Skipped when the manager has saved its state, since committing then would throw, when a
        // fragment with this tag is already present, or when this instance is already added, so
        // repeated taps show one dialog.
        if (manager.isStateSaved() || manager.findFragmentByTag(getIdentifyTag()) != null || isAdded()) {
            return;
        }
        // The identify tag becomes the fragment tag, which the check above looks up the next time.
        show(manager, getIdentifyTag());
    }

    /**
     * 与 getView() 相同，但视图不存在时抛出异常
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * 布局
     */
    protected abstract int getLayout();

    /**
     * 对话框的 fragment tag，也用于防止重复显示
     */
    protected abstract String getIdentifyTag();

    protected abstract void setListener(View view);

    protected abstract void initView(View view);

    /**
     * 在 setListener / initView 之前调用，用来读参数、注册监听
     */
    protected void initDataBeforeView() {
    }

    protected boolean isWindowMatchParentWidth() {
        return false;
    }

    protected boolean isWindowMatchParentHeight() {
        return false;
    }

    /**
     * 全屏（含状态栏）显示
     */
    protected boolean isOpenFullStatusDialog() {
        return false;
    }

    /**
     * 窗口动画样式，0 表示无
     */
    protected int getWindowAnim() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Both cancel rules default to true, so back and outside touches dismiss the dialog.
     */
    protected boolean isDialogCancelable() {
        return true;
    }

    protected boolean isDialogCanceledOnTouchOutside() {
        return true;
    }
}
