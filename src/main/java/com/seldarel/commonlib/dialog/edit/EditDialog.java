/*
 * Shows a centered text-input dialog with a cancel button and a confirm button, and hands the
 * trimmed input to caller callbacks. The Builder collects the options, and create() shows the
 * dialog first. The views are looked up in onCreate, which only the first show() runs, so hint,
 * input rules, button labels and listeners can be applied only after that. onCreate installs its
 * own show and dismiss listeners that forward to the proxy listeners, so callers register through
 * the proxy setters instead. Showing opens the soft keyboard on the input field, and dismissing
 * closes it.
 */
package com.seldarel.commonlib.dialog.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.ex.ScreenExtension;
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtils;

/**
 * 输入框Dialog
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;
    private EditText etContent;
    /**
     * Bound to the thread that constructs the dialog; used to post the keyboard-opening call so it
     * runs after the show callback has returned.
     */
    private Handler mHandler=new Handler();
    private EditDialog.OnEditDialogInterface cancelOnEditDialogInterface;
    private EditDialog.OnEditDialogInterface confirmOnEditDialogInterface;
    /**
     * Caller listeners reached through the wrappers set in onCreate; the Dialog's own show and
     * dismiss slots stay occupied by those wrappers.
     */
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Characters accepted when input is limited to digits and letters: 0-9, a-z and A-Z, 62 in
     * all.
     */
    private String mDigits="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public EditDialog(Context context) {
        this(context, R.style.dialog_dim);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard for the input field before the window is removed.
        KeyBoardUtils.closeKeyboard(etContent,getContext());
        super.dismiss();
    }

    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 按钮点击监听器
     */
    @Override
    public void onClick(View v) {
        // Cancel passes the trimmed text to its callback and then dismisses. Confirm only passes
        // the text, so the dialog stays open until the confirm callback dismisses it, for example
        // after checking the input.
        int id = v.getId();
        if (id == R.id.btnCancel) {
            if(cancelOnEditDialogInterface!=null){
                cancelOnEditDialogInterface.onClick(EditDialog.this,etContent.getText().toString().trim());
            }
            dismiss();
        } else if (id == R.id.btnConfirm){
            if(confirmOnEditDialogInterface!=null){
                confirmOnEditDialogInterface.onClick(EditDialog.this,etContent.getText().toString().trim());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        // Assigns the buttons, the input field and the click handlers; every setter below relies
        // on this having run.
        findView();
        //宽度取屏幕较短边，居中显示
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // For example, 1080x1920 in portrait and 1920x1080 in landscape both give a width of 1080,
        // so the dialog keeps the same width when rotated.
        lp.width = Math.min(ScreenExtension.Companion.getScreenWidth(getContext()),ScreenExtension.Companion.getScreenHeight(getContext()));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // Posting defers opening the keyboard until this callback has returned; the
                // caller's show listener, if any, is notified right away.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.openKeyboard(etContent,getContext());
                    }
                });
                if(mOnShowListener!=null){
                    mOnShowListener.onShow(dialog);
                }
            }
        });
        // Forwards only when a caller listener was registered, so a null proxy is harmless.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mOnDismissListener!=null){
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private void findView() {
        btnCancel= (Button) findViewById(R.id.btnCancel);
        btnConfirm= (Button) findViewById(R.id.btnConfirm);
        etContent= (EditText) findViewById(R.id.etContent);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void setHintText(String hint){
        etContent.setHint(hint);
    }

    /**
     * A null or empty label keeps the button's layout text. The callback is stored whether or not
     * it is null, so passing null removes an earlier one.
     */
    public void setBtnCancelListener(String text,OnEditDialogInterface onEditDialogInterface){
        cancelOnEditDialogInterface=onEditDialogInterface;
        if(!TextUtils.isEmpty(text)){
            btnCancel.setText(text);
        }
    }

    public void setBtnConfirmListener(String text,OnEditDialogInterface onEditDialogInterface){
        confirmOnEditDialogInterface=onEditDialogInterface;
        if(!TextUtils.isEmpty(text)){
            btnConfirm.setText(text);
        }
    }

    public interface OnEditDialogInterface{
        void onClick(EditDialog dialogManager, String content);
    }

    public void setOnShowListenerProxy(DialogInterface.OnShowListener listener){
        mOnShowListener=listener;
    }

    public void setOnDismissListenerProxy(DialogInterface.OnDismissListener onDismissListenerProxy) {
        this.mOnDismissListener = onDismissListenerProxy;
    }

    /**
     * Zero or a negative value leaves the field's filters unchanged, which is how the Builder's
     * default of 0 means no limit. A positive value replaces any existing filters with a single
     * length filter.
     */
    private void setMaxLength(int maxLength){
        if(maxLength>0){
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void isOnlyInputNumAndLetter(boolean isOnlyInputNumAndLetter){
        if(isOnlyInputNumAndLetter){
            // Reporting a text input type keeps a text keyboard rather than a numeric one, while
            // getAcceptedChars limits accepted characters to mDigits. Passing false leaves the
            // current key listener untouched.
            etContent.setKeyListener(new DigitsKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT ;//EditorInfo.TYPE_CLASS_TEXT
                }
                @Override
                protected char[] getAcceptedChars() {
                    return mDigits.toCharArray();
                }
            });
        }
    }

    /**
     * Holds the options until create(); the cancel and confirm labels default to 关闭 and 好.
     */
    public static class Builder {

        private Context context;
        private String cancelText = "关闭";
        private String confirmText = "好";
        private String hint = "";
        private boolean isOnlyInputNumAndLetter=false;
        private int maxLength=0;
        private OnEditDialogInterface cancelOnEditDialogInterface;
        private OnEditDialogInterface confirmOnEditDialogInterface;
        private DialogInterface.OnShowListener onShowListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Activity context) {
            this.context = context;
        }

        public EditDialog.Builder setHint(String textTips) {
            this.hint=textTips;
            return this;
        }

        /**
         * Sets the label and the callback together; setCancelButtonListener alone keeps the
         * default label.
         */
        public EditDialog.Builder setCancelButton(String cancelText, final OnEditDialogInterface oedi) {
           this.cancelText=cancelText;
            setCancelButtonListener(oedi);
            return this;
        }

        public EditDialog.Builder setCancelButtonListener(final OnEditDialogInterface oedi) {
            this.cancelOnEditDialogInterface = oedi;
            return this;
        }

        public EditDialog.Builder setConfirmButton(String confirmText, final OnEditDialogInterface oedi) {
            this.confirmText=confirmText;
            setConfirmButtonListener(oedi);
            return this;
        }

        public EditDialog.Builder setConfirmButtonListener(final OnEditDialogInterface oedi) {
            this.confirmOnEditDialogInterface = oedi;
            return this;
        }

        public EditDialog.Builder setOnShowListener(DialogInterface.OnShowListener onShowListener){
            this.onShowListener=onShowListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public EditDialog.Builder isOnlyInputNumAndLetter(boolean isOnlyInputNumAndLetter){
            this.isOnlyInputNumAndLetter=isOnlyInputNumAndLetter;
            return this;
        }

        public EditDialog.Builder setMaxLength(int maxLength){
            this.maxLength=maxLength;
            return this;
        }

        public EditDialog create() {
            // show() comes first because it runs onCreate, which looks up the views that every
            // following setter uses. Calling those setters before show() would find the views
            // unset.
            EditDialog dialog = new EditDialog(context);
            dialog.show();
            dialog.setHintText(hint);
            dialog.isOnlyInputNumAndLetter(isOnlyInputNumAndLetter);
            dialog.setMaxLength(maxLength);
            dialog.setBtnCancelListener(cancelText, cancelOnEditDialogInterface);
            dialog.setBtnConfirmListener(confirmText, confirmOnEditDialogInterface);
            dialog.setOnShowListenerProxy(onShowListener);
            dialog.setOnDismissListenerProxy(onDismissListener);
            return dialog;
        }
    }
}
