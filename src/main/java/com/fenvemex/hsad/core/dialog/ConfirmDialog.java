/*
 * Shows a modal form dialog with a title, optional name and contact fields, a status line, a
 * submit button, a tip and a close icon. submit() checks the fields, shows a LoadingDialog2 and
 * runs an ExtInfoTask on a cached executor. Its ConfirmCallback posts the result back through the
 * handler field to ConfirmSuccessRunnable or ConfirmFailRunnable. Success swaps the form for a
 * confirmation state, where the button only dismisses. The tip view's visibility records which of
 * the two states the dialog is in.
 */
package com.fenvemex.hsad.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvemex.hsad.OnExtClickListener;
import com.fenvemex.hsad.core.model.AdExtra;
import com.fenvemex.hsad.core.model.MobileAdRequest;
import com.fenvemex.hsad.core.task.ExtInfoTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.ui.EmojiInputFilter;
import com.fenvemex.hsad.core.ui.NetworkUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnExtClickListener listener;
    private String adKey;
    private int adType;
    private TextView tipView;
    private TextView submitButton;
    private TextView statusView;
    private EditText nameInput, contactInput;
    private View closeView;
    private LinearLayout inputContainer;

    /**
     * Bound to the looper of the thread that constructs the dialog. Task results are posted here
     * so they touch views on that thread.
     */
    Handler handler = new Handler();

    /**
     * Created on the first submit and reused after that. Both result runnables dismiss it, so it
     * may still be null when they run only if no submit happened.
     */
    LoadingDialog2 loadingDialog;

    /**
     * ext must be non-null, since its title, hints, button text and tip are read during
     * construction.
     */
    public ConfirmDialog(Context context, String adKey, int adType, AdExtra ext, OnExtClickListener listener) {
        super(context, android.R.style.Theme_NoTitleBar);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            // Alpha 0x4C is 76/255, so the area behind the card is dimmed with black at about 30%.
            window.setBackgroundDrawable(new ColorDrawable(0x4C000000));
            window.setWindowAnimations(0);
        }

        this.context = context;
        this.adKey = adKey;
        this.adType = adType;
        this.listener = listener;

        LinearLayout layout = new LinearLayout(this.context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

            LinearLayout content = new LinearLayout(context);
            content.setLayoutParams(new ViewGroup.LayoutParams(NetworkUtil.dpToPx(270), ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);

            int pd = NetworkUtil.dpToPx(22.5f);
            content.setPadding(pd, NetworkUtil.dpToPx(25.6f), pd, NetworkUtil.dpToPx(20));

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(NetworkUtil.dpToPx(8));
            content.setBackground(drawable);

                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(0xFF333333);
                title.setTextSize(19.0f);
                title.setText(ext.getTitle());
                title.setPadding(0,0,0,NetworkUtil.dpToPx(10));
            content.addView(title);

            inputContainer = new LinearLayout(context);
            inputContainer.setOrientation(LinearLayout.VERTICAL);
            inputContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Each input is created only when its hint is non-empty. An absent field stays
                // null and submit() then skips its check and sends null for it.
                String nameHint = ext.getNameHint();
                if (!TextUtils.isEmpty(nameHint)) {
                    nameInput = createInputField(nameHint);
                    inputContainer.addView(nameInput);
                }
                String contactHint = ext.getContactHint();
                if (!TextUtils.isEmpty(contactHint)) {
                    contactInput = createInputField(contactHint);
                    inputContainer.addView(contactInput);
                }
            content.addView(inputContainer);

                statusView = new TextView(context);
                statusView.setLayoutParams(new LinearLayout.LayoutParams(-1, NetworkUtil.dpToPx(30)));
                statusView.setTextColor(Color.RED);
                statusView.setGravity(Gravity.CENTER);
                statusView.setTextSize(12.0f);
                statusView.setText("");
            content.addView(statusView);

                int height = NetworkUtil.dpToPx(40);
                submitButton = new TextView(context);
                submitButton.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

                GradientDrawable btnDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT , new int[]{0xFFFF6C6C ,0xFFFD4747});
                // A corner radius of half the height gives a pill shape. At 40 dp the ends are
                // fully round.
                btnDrawable.setCornerRadius(height / 2);
                submitButton.setBackground(btnDrawable);

                submitButton.setGravity(Gravity.CENTER);
                submitButton.setTextSize(14.0f);
                submitButton.setTextColor(Color.WHITE);
                submitButton.setText(ext.getButtonText());
                submitButton.setOnClickListener(this);
            content.addView(submitButton);

                tipView = new TextView(this.context);
                tipView.setPadding(0, NetworkUtil.dpToPx(18), 0, 0);
                tipView.setTextColor(0xFF3E3E3E);
                tipView.setGravity(Gravity.CENTER);
                tipView.setTextSize(12.0f);
                tipView.setText(ext.getTip());
            content.addView(tipView);

            layout.addView(content);

            closeView = new View(context);
            try {
                // If the icon asset cannot be opened, the stack trace is printed. The view stays
                // without a background but remains clickable.
                closeView.setBackground(Drawable.createFromStream(context.getAssets().open("hsad_close.png"), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // height is reused here for the 30 dp square close icon.
            height = NetworkUtil.dpToPx(30);
            LinearLayout.LayoutParams params;
            closeView.setLayoutParams(params = new LinearLayout.LayoutParams(height, height));
            params.topMargin = NetworkUtil.dpToPx(10);
            closeView.setOnClickListener(this);
            layout.addView(closeView);

        setContentView(layout);
    }

    private EditText createInputField(String hint) {
        EditText input = new EditText(this.context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetworkUtil.dpToPx(40));
        nameParams.topMargin = NetworkUtil.dpToPx(13);
        input.setLayoutParams(nameParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFF8F8F8);
        drawable.setCornerRadius(NetworkUtil.dpToPx(20));
        input.setBackground(drawable);

        int padding = NetworkUtil.dpToPx(18);
        input.setPadding(padding,0,padding,0);
        input.setTextSize(12.0f);
        input.setTextColor(0xFF333333);
        input.setHint(hint);
        input.setHintTextColor(0xFFBDBDBD);
        input.setSingleLine(true);
        // Input is capped at 200 characters per field.
        input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(200) });
        input.addTextChangedListener(new EmojiInputFilter(input));
        return input;
    }

    /**
     * Switches the dialog to its done state. The input fields are replaced by a check image and
     * the status turns grey with a success message. The button becomes an acknowledge button, and
     * the tip and close icon are hidden. Hiding tipView is what makes onClick dismiss on the next
     * button press.
     */
    final void showSuccess() {
        inputContainer.removeAllViews();

        Context context = getContext();
        ImageView okImg = new ImageView(context);
        int px = NetworkUtil.dpToPx(77);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
        params.gravity= Gravity.CENTER_HORIZONTAL;
        params.topMargin = NetworkUtil.dpToPx(20);
        params.bottomMargin = params.topMargin;

        try {
            okImg.setImageDrawable(Drawable.createFromStream(context.getAssets().open("hsad_ic_ok.png"), null));
            okImg.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputContainer.addView(okImg);

        // The status colour changes from the validation red to the same grey as the tip text.
        statusView.setTextColor(0xFF3E3E3E);
        statusView.setText("信息提交成功等待商家联系");

        submitButton.setText("我知道了");
        tipView.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // tipView stays visible until showSuccess hides it. A visible tip therefore means the
            // form is still unsent.
            if (tipView.getVisibility() == View.VISIBLE) {
                submit();
            } else {
                dismiss();
            }
        } else if (v == closeView) {
            dismiss();
        }
    }

    /**
     * Each present field must be non-blank after trimming; for example, a name of "  " trims to ""
     * and shows the fill-in-all-fields message without sending. The request is sent only when
     * every shown field passes.
     */
    private void submit() {
        String name = null, contact = null;
        if (nameInput != null) {
            name = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                statusView.setText("*所有资料必须填写完");
                return;
            }
        }

        if (contactInput != null) {
            contact = contactInput.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                statusView.setText("*所有资料必须填写完");
                return;
            }
        }

        // Clears any earlier validation message before sending.
        statusView.setText("");

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context);
            // The loading dialog is not cancelable, so the user cannot back out while the request
            // runs. It closes only when a result runnable dismisses it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

        ExtInfoTask task = new ExtInfoTask();
        task.setRequestParams(new MobileAdRequest(adKey, adType, name, contact));
        task.setCallback(new ConfirmCallback(this));
        // The task runs off the UI thread. Its callback reaches the UI again only through the
        // handler.
        TaskExecutor.getCachedExecutor().submit(task);

        // The external listener is told right after the request is queued, before any success or
        // failure is known.
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped only when the context is an Activity that is finishing. Any other
        // context always dismisses.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

}
