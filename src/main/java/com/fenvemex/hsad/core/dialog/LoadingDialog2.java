/*
 * Shows a full-screen dialog with a transparent background and a single centered image, loaded
 * with Glide from the drawable looked up by the name hsad_bg_loading. Touching outside does not
 * close it. The overridden dismiss closes it unless the host Activity is already finishing.
 */
package com.fenvemex.hsad.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvemex.hsad.core.ui.NetworkUtil;
import com.bumptech.glide.Glide;

/**
 * 加载中的对话框
 */
public class LoadingDialog2 extends Dialog {

    /**
     * Used both as the Glide request context and for the finishing check in dismiss.
     */
    private Context context;

    public LoadingDialog2(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setWindowAnimations(0);
        }

        this.context = context;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView logo = new ImageView(context);
        // The image is 80 by 46.67 dp-converted units and sits in the center of the full-screen
        // frame.
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(NetworkUtil.dpToPx(80), NetworkUtil.dpToPx(46.67f));
        logoLayoutParams.gravity = Gravity.CENTER;
        logo.setLayoutParams(logoLayoutParams);
        Glide.with(this.context).load(NetworkUtil.getDrawableId("hsad_bg_loading")).into(logo);
        frameLayout.addView(logo);

        setContentView(frameLayout);
    }

    @Override
    public void dismiss() {
        // The same guard as in the dial dialog: if the context is an Activity that is finishing,
        // the call does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {

        } else {
            super.dismiss();
        }
    }

}
