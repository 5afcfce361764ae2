/*
 * Mirrors download events for the package shown in the detail activity onto its download button,
 * ignoring events for other packages by comparing GUIDs. DOWNLOADING keeps the button disabled in
 * progress mode with a percentage. DONE shows the downloaded label and colors, leaves the button
 * disabled and marks the package as downloaded. FAIL restores the enabled download look so the
 * user can retry.
 */
package com.valnezo.store.activity;

import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.melink.bqmmsdk.resourceutil.strings.StoreStrings;
import com.melink.bqmmsdk.theme.ThemeColors;

class PackageDownloadListener extends DownloadListener {
    final DTStorePackageDetailActivity activity;

    PackageDownloadListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadEvent(DownloadEvent event) {
        // activity.emojiPackage is dereferenced here, so it must already be set;
        // PackageDetailLoadCallback.onSuccess assigns it.
        if (event.getEmojiPackage().getGuid().equals(activity.emojiPackage.getGuid())) {
            if (event.state.equals(DownloadEvent.State.DOWNLOADING)) {
                activity.downloadButton.setEnabled(false);
                activity.downloadButton.setMode(1);
                // The downloaded-over-total ratio is scaled by 100 and rounded for the label, so a
                // ratio of 0.75 shows as 75.
                float progress = (event.getDownloaded() / event.getTotal());
                activity.downloadButton.setProgress(StoreStrings.downloadProgressText, Math.round(progress * 100));
                activity.downloadButton.setProgressColor(ThemeColors.getColor("bqmm_emoji_package_detail_download_button_progress_color", -1));
                activity.downloadButton.setProgressBackgroundColor(ThemeColors.getColor("bqmm_emoji_package_detail_download_button_progress_background_color", -1));
            } else if (event.state.equals(DownloadEvent.State.DONE)) {
                // Progress resets to 0 and the button returns to mode 0, the same mode FAIL uses.
                // The button stays disabled because the package is already downloaded.
                activity.downloadButton.setProgress(StoreStrings.downloadedProgressText, 0.0F);
                activity.downloadButton.setLabel(StoreStrings.downloadedText);
                activity.downloadButton.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                activity.downloadButton.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                activity.downloadButton.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_downloaded", -1));
                activity.downloadButton.setMode(0);
                activity.downloadButton.setEnabled(false);

                activity.emojiPackage.setDownstate("1");// 1代表已下载
            } else if (event.state.equals(DownloadEvent.State.FAIL)) {
                // Failure re-enables the button, undoing the disabled state set by
                // DownloadClickListener, so another click can restart the download.
                activity.downloadButton.setMode(0);
                activity.downloadButton.setLabel("下载");
                activity.downloadButton.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                activity.downloadButton.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                activity.downloadButton.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download", -1));
                activity.downloadButton.setEnabled(true);
            }
        }
    }
}
