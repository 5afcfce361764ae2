/*
 * Builds a banner ad view with an image area, a one-line title under it and a small outlined "ad"
 * label over its top-left corner. handleAd fills the view from an AdDataEntity. It loads the image
 * from DownloadManager2's completed-download path and shows or hides the title. Then it makes the
 * AdContainer visible. On any problem it closes the container and returns false. Clicks anywhere
 * on the view go through BannerClickListener to the container's onClick.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.io.File;

public class BannerView extends RelativeLayout implements AdEventListener {

    /**
     * Alpha 0xCC is 204/255, so the label text is white at about 80% opacity.
     */
    public static final int TRANSLUCENT_WHITE = 0xCCFFFFFF;
    /**
     * Alpha 0x66 is 102/255, so the label border is white at about 40% opacity.
     */
    public static final int FAINT_WHITE = 0x66FFFFFF;

    private ImageHolderView movieView;
    private TextView titleView;

    /**
     * Receives close, visibility and click calls from this view and from BannerClickListener,
     * which reads it directly.
     */
    AdContainer callback;

    public BannerView(Context context, AdContainer callback) {
        super(context);

        this.callback = callback;

        movieView = new ImageHolderView(context);
        // The generated id is required because the title's BELOW rule refers to the image view by
        // id.
        movieView.setId(NetworkUtil.nextSequence());
        movieView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(movieView);

        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(0, NetworkUtil.dpToPx(2), 0, NetworkUtil.dpToPx(5));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, movieView.getId());
        titleView.setLayoutParams(params);
        addView(titleView);

        // The label has no position rules, so RelativeLayout puts it at the top-left. Being added
        // last, it draws on top of the image.
        TextView labelView = new TextView(getContext());
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(9);
        labelView.setTextColor(TRANSLUCENT_WHITE);
        labelView.setText("广告");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(NetworkUtil.dpToPx(2));
        gradientDrawable.setStroke(NetworkUtil.dpToPx(1), FAINT_WHITE);
        labelView.setBackground(gradientDrawable);

        // The label is a fixed 24x13 dp box. The 5 dp margin is applied to both its left and top
        // sides.
        LayoutParams labelParams = new LayoutParams(NetworkUtil.dpToPx(24), NetworkUtil.dpToPx(13));
        int leftMargin = NetworkUtil.dpToPx(5);
        labelParams.setMargins(leftMargin, leftMargin, 0, 0);
        labelView.setLayoutParams(labelParams);
        addView(labelView);

        setOnClickListener(new BannerClickListener(this));
    }

    @Override
    public boolean handleAd(AdDataEntity data) {
        // Only template type 1 is rendered here. Any other type closes the container, reports an
        // error and returns false.
        if (data.getTemplateType() == 1) {
            String url = data.getImgUrl();
            String imgPath = DownloadManager2.getInstance().getCompletedPath(url);
            // A null path means the download manager has no finished file for this URL. The ad is
            // dropped instead of shown half-loaded.
            if (imgPath == null) {
                callback.close();
                Logger2.log("BannerSTXW690_240 pathIsEmpty:" + url);
                return false;
            } else {
                try {
                    movieView.setMovieResource(imgPath);
                } catch (Exception e) {
                    callback.close();
                    // The length stays 0 if the file size cannot be read, so the log line is still
                    // written.
                    long length = 0;
                    try {
                        length = new File(imgPath).length();
                    } catch (Exception ex) {
                        Logger2.logException(ex);
                    }
                    Logger2.log("BannerSTXW690_240 setMovieResource url:" + url + ",length" + length);
                    ErrorReporter.getInstance().reportException(e, "BannerSTXW690_240 setMovieResource");
                    return false;
                }
            }
            // For the one fixed session id compared here, the title is always hidden. Otherwise it
            // appears only when the first description is non-empty.
            if (!"LCCCVRQBLZBG".equals(data.getSessionId())) {
                String firstDesc = data.getFirstDesc();
                if (!TextUtils.isEmpty(firstDesc)) {
                    titleView.setText(firstDesc);
                    titleView.setVisibility(VISIBLE);
                } else {
                    titleView.setVisibility(GONE);
                }
            } else {
                titleView.setVisibility(GONE);
            }

            // The container is made visible only after the image was set successfully.
            callback.setVisibility(VISIBLE);
        } else {
            callback.close();
            ErrorReporter.getInstance().reportError("TemplateTypeNoSupportEcp", "BannerSTXW690_240 type=" + data.getTemplateType());
            return false;
        }
        return true;
    }

    @Override
    public void onClose() {

    }

}
