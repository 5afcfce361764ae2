/*
 * Shows a modal prompt asking whether to call the number from a MobileButtonInfo, with the whole
 * view tree built in code. The constructor puts a white rounded card in the center of a
 * translucent backdrop. The card holds a one-line prompt, a horizontal divider, and cancel and
 * dial buttons split by a vertical divider. The dialog itself handles both button clicks: cancel
 * only closes it, while dial opens the system dialer, closes the dialog and then notifies the
 * optional OnExtClickListener.
 */
package com.fenvemex.hsad.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvemex.hsad.OnExtClickListener;
import com.fenvemex.hsad.core.model.MobileButtonInfo;
import com.fenvemex.hsad.core.ui.NetworkUtil;

/**
 * 确认的对话框
 */
public class DialConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so dismiss can check whether the host is a finishing Activity.
     */
    private Context context;
    /**
     * Read again in onClick, so the dialed number is the one shown in the prompt.
     */
    private MobileButtonInfo info;
    /**
     * May be null; it is only called after a dial click.
     */
    private OnExtClickListener listener;

    /**
     * Held as fields because onClick tells the buttons apart by identity.
     */
    private Button cancelButton;
    private Button dialButton;

    public DialConfirmDialog(Context context, MobileButtonInfo info, OnExtClickListener listener) {
        // Touching outside the card does not close the dialog.
        super(context, android.R.style.Theme_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x33000000));
            window.setWindowAnimations(0);
        }

        this.context = context;
        this.info = info;
        this.listener = listener;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout rl = new RelativeLayout(context);
        // The card has a fixed size of 270 by 104 dp-converted units, and the rows inside it share
        // that height.
        FrameLayout.LayoutParams rlLayoutParams = new FrameLayout.LayoutParams(NetworkUtil.dpToPx(270), NetworkUtil.dpToPx(104));
        rlLayoutParams.gravity = Gravity.CENTER;
        rl.setLayoutParams(rlLayoutParams);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(NetworkUtil.dpToPx(10));
        rl.setBackground(background);
        frameLayout.addView(rl);

        TextView ts = new TextView(context);
        // Each view that a sibling rule refers to gets a generated id, because RelativeLayout
        // rules such as BELOW and LEFT_OF find siblings by id.
        ts.setId(NetworkUtil.nextSequence());
        RelativeLayout.LayoutParams tsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tsLayoutParams.leftMargin = NetworkUtil.dpToPx(15);
        tsLayoutParams.rightMargin = tsLayoutParams.leftMargin;
        tsLayoutParams.topMargin = NetworkUtil.dpToPx(20);
        // The bottom margin reuses the 15 dp side margin, which leaves space between the text and
        // the divider below it.
        tsLayoutParams.bottomMargin = tsLayoutParams.leftMargin;
        ts.setLayoutParams(tsLayoutParams);
        ts.setSingleLine(true);
        ts.setGravity(Gravity.CENTER);
        ts.setTextColor(Color.BLACK);
        ts.setTextSize(17);
        ts.setText("拨打" + info.getMobile());
        rl.addView(ts);

        View st = new View(context);
        st.setId(NetworkUtil.nextSequence());
        RelativeLayout.LayoutParams stLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtil.dpToPx(1));
        stLayoutParams.addRule(RelativeLayout.BELOW, ts.getId());
        st.setLayoutParams(stLayoutParams);
        st.setBackgroundColor(0xFFCDCED2);
        rl.addView(st);

        View s = new View(context);
        s.setId(NetworkUtil.nextSequence());
        // A 1-unit-wide vertical line below the horizontal divider, centered, which splits the
        // remaining height into two halves for the buttons.
        RelativeLayout.LayoutParams sLayoutParams = new RelativeLayout.LayoutParams(NetworkUtil.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
        sLayoutParams.addRule(RelativeLayout.BELOW, st.getId());
        sLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        s.setLayoutParams(sLayoutParams);
        s.setBackgroundColor(0xFFCDCED2);
        rl.addView(s);

        cancelButton = new Button(context);
        // MATCH_PARENT combined with LEFT_OF limits this button to the left half beside the
        // vertical line; the dial button mirrors it with RIGHT_OF.
        RelativeLayout.LayoutParams cancelButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelButtonLayoutParams.addRule(RelativeLayout.BELOW, st.getId());
        cancelButtonLayoutParams.addRule(RelativeLayout.LEFT_OF, s.getId());
        cancelButton.setLayoutParams(cancelButtonLayoutParams);
        cancelButton.setBackgroundColor(0x00000000);
        cancelButton.setTextColor(0xFF0076FF);
        cancelButton.setTextSize(17);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        rl.addView(cancelButton);

        dialButton = new Button(context);
        RelativeLayout.LayoutParams dialButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialButtonLayoutParams.addRule(RelativeLayout.BELOW, st.getId());
        dialButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF, s.getId());
        dialButton.setLayoutParams(dialButtonLayoutParams);
        dialButton.setBackgroundColor(0x00000000);
        dialButton.setTextColor(0xFF0076FF);
        dialButton.setTextSize(17);
        dialButton.setText("拨打");
        dialButton.setOnClickListener(this);
        rl.addView(dialButton);

        setContentView(frameLayout);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == dialButton) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // by itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + info.getMobile()));
            getContext().startActivity(intent);
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closed; cancel never notifies the listener.
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        }
    }

    @Override
    public void dismiss() {
        // When the host Activity is already finishing, nothing is done; in every other case,
        // including a context that is not an Activity, the normal dismiss runs.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {

        } else {
            super.dismiss();
        }
    }

}
