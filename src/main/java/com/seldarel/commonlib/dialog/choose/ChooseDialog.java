/*
 * Shows a centred message dialog with an optional title, HTML content and up to two buttons, each
 * calling its own OnChooseDialogInterface. Builder stores every setting, and create() shows the
 * dialog first because the views are looked up in onCreate. It then applies the title, the
 * content, the cancel rules, the listeners and the buttons whose text is non-empty. Buttons stay
 * hidden until setLeftButton or setRightButton makes them visible, and a click calls that button's
 * listener and then dismisses the dialog when autoDismiss is set. The listeners are cleared when
 * the window detaches.
 */
package com.seldarel.commonlib.dialog.choose;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.ex.ScreenExtension;

public class ChooseDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;

    private Button btLeft;
    private Button btRight;

    private OnChooseDialogInterface leftInterface;
    private OnChooseDialogInterface rightInterface;

    private boolean autoDismiss;

    /**
     * Kept so callers get the Activity back through getActivity(); the constructors require an
     * Activity.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public ChooseDialog(Activity context) {
        this(context, R.style.dialog_dim);
        activity = context;
    }


    public ChooseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;

    }

    protected ChooseDialog(Activity context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_choose);
        findView();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Width is the shorter screen side, so in landscape the dialog is as wide as in portrait
        // instead of spanning the screen; for example, 1080×1920 gives 1080 either way.
        int minScreen = Math.min(ScreenExtension.Companion.getScreenWidth(getContext()), ScreenExtension.Companion.getScreenHeight(getContext()));
        layoutParams.width = minScreen;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

    }


    /**
     * Must run after setContentView. Every setter below uses these views, so they work only once
     * onCreate has run.
     */
    public void findView() {
        tvTitle = findViewById(R.id.dialog_choose_tvtitle);
        tvContent = findViewById(R.id.dialog_choose_tvcontent);

        btLeft = (Button) findViewById(R.id.dialog_choose_btn_left);
        btRight = (Button) findViewById(R.id.dialog_choose_btn_right);

        btLeft.setOnClickListener(this);
        // Both buttons start hidden; a button shows only after its setter has been called.
        btLeft.setVisibility(View.GONE);
        btRight.setOnClickListener(this);
        btRight.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_choose_btn_left) {
            if (null != leftInterface) {
                leftInterface.onClick(ChooseDialog.this);
            }
            // The listener runs before the dismiss, so it still gets the dialog open and can read
            // its views.
            if (autoDismiss) {
                dismiss();
            }
        } else if (id == R.id.dialog_choose_btn_right) {
            if (null != rightInterface) {
                rightInterface.onClick(ChooseDialog.this);

            }
            if (autoDismiss) {
                dismiss();
            }
        }
    }

    /**
     * Content is parsed as HTML, so tags such as <br> take effect; empty or null content leaves
     * the previous text.
     */
    public ChooseDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(Html.fromHtml(content));
        }
        return this;
    }

    public TextView getContentView() {
        return tvContent;
    }


    /**
     * Empty or null text hides the title view instead of showing a blank line.
     */
    public ChooseDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }


    public ChooseDialog setLeftButton(OnChooseDialogInterface onChooseDialogInterface, String title) {
        btLeft.setText(title);
        leftInterface = onChooseDialogInterface;
        btLeft.setVisibility(View.VISIBLE);
        return this;
    }


    public ChooseDialog setRightButton(OnChooseDialogInterface onChooseDialogInterface, String title) {
        btRight.setText(title);
        rightInterface = onChooseDialogInterface;
        btRight.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * Dropping both listeners lets them, and whatever they hold, be released even while the dialog
     * object is still referenced.
     */
    @Override
    public void onDetachedFromWindow() {
        leftInterface = null;
        rightInterface = null;
        super.onDetachedFromWindow();
    }

    /**
     * The dialog's own default is false; Builder passes its default of true.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }


    public interface OnChooseDialogInterface {
        void onClick(ChooseDialog dialog);
    }


    public static class Builder {
        private Activity mContext;

        private String title;
        private String content;
        private OnChooseDialogInterface leftInterface;
        private OnChooseDialogInterface rightInterface;
        private String btnLeftText;
        private String btnRightText;
        private OnKeyListener mOnKeyListener;
        private OnCancelListener mOnCancelListener;
        private int mTheme = R.style.dialog_dim;
        private boolean isCancelable = true;
        /**
         * By default the dialog can be cancelled with the back key but not by touching outside,
         * and it dismisses after any button click.
         */
        private boolean isCanceledOnTouchOutside = false;
        private boolean autoDismiss = true;

        public Builder(Activity context) {
            mContext = context;
        }

        public Builder(Activity context, @StyleRes int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String s) {
            this.content = s;
            return this;
        }


        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }


        /**
         * The listener is kept only if btnLeftText is non-empty at create() time; otherwise the
         * left button stays hidden.
         */
        public Builder setBtnLeftText(String btnLeftText, OnChooseDialogInterface onChooseDialogInterface) {
            this.btnLeftText = btnLeftText;
            leftInterface = onChooseDialogInterface;
            return this;
        }

        public Builder setBtnRightText(String btnRightText, OnChooseDialogInterface onChooseDialogInterface) {
            this.btnRightText = btnRightText;
            rightInterface = onChooseDialogInterface;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            isCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public ChooseDialog create() {
            ChooseDialog loadingDialog = new ChooseDialog(mContext, mTheme);
            // show() must come before the setters below. It triggers onCreate, which finds the
            // views they write to; before that the view fields are null.
            loadingDialog.show();

            loadingDialog.setTitle(title);
            loadingDialog.setContent(content);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            loadingDialog.setAutoDismiss(autoDismiss);

            // Key and cancel listeners are set only when given, which keeps Dialog's own behaviour
            // otherwise.
            if (null != mOnKeyListener) {
                loadingDialog.setOnKeyListener(mOnKeyListener);
            }
            if (null != mOnCancelListener) {
                loadingDialog.setOnCancelListener(mOnCancelListener);
            }

            if (!TextUtils.isEmpty(btnLeftText)) {
                loadingDialog.setLeftButton(leftInterface, btnLeftText);
            }

            if (!TextUtils.isEmpty(btnRightText)) {
                loadingDialog.setRightButton(rightInterface, btnRightText);


            }
            return loadingDialog;
        }
    }
}
