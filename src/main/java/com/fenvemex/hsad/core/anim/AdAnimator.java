/*
 * Keeps at most one pulsing overlay image, held in a static field, on top of a view group the
 * caller passes. start first removes any earlier overlay. It then adds the new one only when the
 * ad's image is already downloaded and decodes. stop detaches the overlay. Both methods are
 * synchronized on the class, so calls for different ads replace the overlay instead of stacking a
 * second one.
 */
package com.fenvemex.hsad.core.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.dialog.AdContainer;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

import java.util.List;

/**
 * Plays an ad's attention animation: the ad's animation image (the last resource, added from the
 * ad's "anim" entry) pulses over the bottom right corner of the target view. A tap on it counts as
 * a click on the ad view it belongs to. Only one animation runs at a time.
 */
public final class AdAnimator {

    private static ImageView animView;

    private AdAnimator() {
    }

    public static synchronized void start(ViewGroup target, final View adView, AdDataEntity data) {
        // This runs before any check, so a call with a null target, missing data or an unusable
        // image still removes the previous overlay.
        stop();
        if (target == null || data == null) {
            return;
        }
        List images = data.getImgList();
        // With fewer than two images the ad has no separate animation image beside its main one,
        // so nothing is shown.
        if (images == null || images.size() < 2) {
            return;
        }
        String url = data.getEndImgUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Nothing is fetched here: if the image has not finished downloading, the animation is
        // simply skipped.
        String path = DownloadManager2.getInstance().getCompletedPath(url);
        if (path == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        ImageView view = new ImageView(target.getContext());
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // No click listener is set for ad views that are not containers, so taps on the overlay
        // then do nothing.
        if (adView instanceof AdContainer) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AdContainer) adView).onClick();
                }
            });
        }
        int size = NetworkUtil.dpToPx(64);
        ViewGroup.LayoutParams params;
        // Only a FrameLayout uses the bottom-end gravity; any other parent gets plain 64 dp params
        // and places the view by its own rules.
        if (target instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            params = lp;
        } else {
            params = new ViewGroup.LayoutParams(size, size);
        }
        target.addView(view, params);

        // The image scales from 1.0 to 1.15 around its centre. With REVERSE and INFINITE, each 600
        // ms leg grows or shrinks it, so one full pulse takes 1.2 s.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
        // The view is stored only after it has been added, so stop can find and remove it later.
        animView = view;
    }

    public static synchronized void stop() {
        ImageView view = animView;
        // The field is cleared before the view is detached, so a second stop does nothing.
        animView = null;
        if (view != null) {
            view.clearAnimation();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
