/*
 * handleAd builds the banner from an ad entity. It needs the ad's video already downloaded, adds a
 * 180 dp VideoView and a small label, and then makes the host container visible. Playback starts
 * later, in the prepared callback, which also starts video progress tracking through the
 * container's HSDataADImpl. Every failure path closes the container: a missing file, a setup
 * exception or a player error. onClose stops playback.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;
import com.fenvemex.hsad.impl.HSDataADImpl;

/**
 * Video banner (template "151"): the downloaded video plays muted in a loop, with the "广告" label
 * in the top left corner. A tap is a click on the ad.
 */
public class VideoBannerView extends FrameLayout implements AdEventListener, View.OnClickListener {

    /**
     * Host container: it receives clicks, close requests and the visibility change, and it
     * supplies the ad implementation used for progress tracking.
     */
    AdContainer callback;
    private VideoView videoView;

    public VideoBannerView(Context context, AdContainer callback) {
        super(context);
        this.callback = callback;
        setOnClickListener(this);
    }

    @Override
    public boolean handleAd(AdDataEntity data) {
        // The video is the ad's last resource. Only a completed download is used; nothing is
        // fetched here.
        String url = data.getLastImgUrl();
        String path = DownloadManager2.getInstance().getCompletedPath(url);
        if (path == null) {
            // With no file, the container closes and false tells the caller the ad was not
            // handled.
            callback.close();
            Logger2.log("VideoBanner pathIsEmpty:" + url);
            return false;
        }
        try {
            videoView = new VideoView(getContext());
            // Full width, 180 dp high and centred; the label added afterwards draws on top of it.
            LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, NetworkUtil.dpToPx(180));
            videoParams.gravity = Gravity.CENTER;
            addView(videoView, videoParams);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping and volume are set before start, so the banner plays silently
                    // without end. start waits for this callback because the player is prepared
                    // after setVideoPath returns.
                    mp.setLooping(true);
                    mp.setVolume(0f, 0f);
                    videoView.start();
                    // Progress tracking starts only when the container has an ad implementation.
                    HSDataADImpl adImpl = callback.getHSDataADImpl();
                    if (adImpl != null) {
                        adImpl.startVideoMonitor(mp);
                    }
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ErrorReporter.getInstance().reportError("VideoPlayEcp", "VideoBanner what=" + what);
                    callback.close();
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own.
                    return true;
                }
            });
            // The path is set last, so both listeners are in place before preparing starts.
            videoView.setVideoPath(path);
        } catch (Exception e) {
            // A setup exception is reported and closes the container, the same as a missing file.
            callback.close();
            ErrorReporter.getInstance().reportException(e, "VideoBanner setVideoPath");
            return false;
        }

        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(9);
        label.setTextColor(Color.WHITE);
        label.setText("广告");
        GradientDrawable background = new GradientDrawable();
        background.setColor(SplashView.SHADE_COLOR);
        background.setCornerRadius(NetworkUtil.dpToPx(2));
        label.setBackground(background);
        LayoutParams labelParams = new LayoutParams(NetworkUtil.dpToPx(24), NetworkUtil.dpToPx(13));
        int margin = NetworkUtil.dpToPx(5);
        labelParams.setMargins(margin, margin, 0, 0);
        addView(label, labelParams);

        // The container is made visible only after both the video and the label have been added.
        callback.setVisibility(VISIBLE);
        return true;
    }

    @Override
    public void onClick(View v) {
        callback.onClick();
    }

    @Override
    public void onClose() {
        // videoView is null when handleAd failed before creating it. A failure to stop is logged,
        // not thrown, so closing always finishes.
        if (videoView != null) {
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }
}
