/*
 * Starts a download of the package shown on the detail page when the download button is clicked.
 * It checks a global download block first, then connectivity, and only then hands the package,
 * with its emoji list attached, to the shared DownloadManager. It then puts the button into a
 * disabled progress state and logs a download event carrying the package GUID.
 * PackageDownloadListener updates the same button from later download events.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreManager;
import com.melink.baseframe.utils.NetworkUtils;
import com.melink.bqmmsdk.data.stats.StatsEvents;
import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.resourceutil.strings.StoreStrings;
import com.melink.bqmmsdk.theme.ThemeColors;
import com.melink.bqmmsdk.util.UiUtils;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

class DownloadClickListener implements View.OnClickListener {
    final DTStorePackageDetailActivity activity;

    DownloadClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (UiUtils.isDownloadBlocked()) {
            UiUtils.showToast(activity.context, StoreStrings.downloadBlockedText);
        } else {
            if (NetworkUtils.isConnected(activity)) {
                // An empty emoji list makes the click do nothing: there is no download, no button
                // change and no event.
                if (activity.emojis.size() <= 0) {
                    return;
                }
                // The list attached here is the one PackageDetailLoadCallback resolved, which may
                // have come from EmojiCache instead of the package itself.
                activity.emojiPackage.setEmojis(activity.emojis);
                DownloadManager.getInstance().download(activity.emojiPackage);
                // Mode 1 is the same mode PackageDownloadListener sets on DOWNLOADING, and
                // progress starts at 0.
                activity.downloadButton.setMode(1);
                activity.downloadButton.setProgress(StoreStrings.downloadingText, 0.0F);

                // Disabling the button stops a second click from handing the same package to the
                // download manager again; it is enabled again only when the download fails.
                activity.downloadButton.setEnabled(false);
                activity.downloadButton.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                activity.downloadButton.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                activity.downloadButton.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download", -1));

                BQMMEventParam param = new BQMMEventParam();
                param.setPackageId(activity.emojiPackage.getGuid());
                StoreManager.logEvent(StatsEvents.Event.downloadPackageOnPackageDetailPage.toString(), param);
            } else {
                UiUtils.showToast(activity, StoreStrings.noNetworkText);
            }
        }
    }

}
