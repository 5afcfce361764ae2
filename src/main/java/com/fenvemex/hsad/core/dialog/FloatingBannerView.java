/*
 * Shows a floating banner made of an image only. handleAd loads the image for template types 1 and
 * 4 from DownloadManager2's completed-download path. On success it makes the AdContainer visible.
 * When the type is unsupported, the file is not downloaded or the image cannot be set, it closes
 * the container and returns false. Clicks go through FloatingClickListener to the container's
 * onClick.
 */
package com.fenvemex.hsad.core.dialog;

import android.content.Context;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.download2.DownloadManager2;
import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.ui.Logger2;

public class FloatingBannerView extends ImageHolderView implements AdEventListener {

    AdContainer callback;

    public FloatingBannerView(Context context, AdContainer callback) {
        super(context);
        this.callback = callback;
        setOnClickListener(new FloatingClickListener(this));
    }

    @Override
    public boolean handleAd(AdDataEntity data) {
        // Templates 1 and 4 share the same image-only rendering path.
        switch (data.getTemplateType()) {
            case 1:
            case 4:
                String url = data.getImgUrl();
                String imgPath = DownloadManager2.getInstance().getCompletedPath(url);
                // A null path means no finished download exists for this URL, so the ad is closed
                // instead of shown empty.
                if (imgPath == null) {
                    callback.close();
                    Logger2.log("BannerXuanfu pathIsEmpty:" + url);
                    return false;
                } else {
                    try {
                        setMovieResource(imgPath);
                    } catch (Exception e) {
                        callback.close();
                        ErrorReporter.getInstance().reportException(e, "BannerXuanfu setMovieResource");
                        return false;
                    }
                }
                // The container becomes visible only after the image is set without error.
                callback.setVisibility(VISIBLE);
                return true;
            default:
                callback.close();
                ErrorReporter.getInstance().reportError("TemplateTypeNoSupportEcp", "BannerXuanfu type=" + data.getTemplateType());
                return false;
        }
    }

    @Override
    public void onClose() {

    }

}
