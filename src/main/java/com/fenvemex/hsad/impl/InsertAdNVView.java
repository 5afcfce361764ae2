/*
 * Adapts the generic ad view to the interstitial dialog. Third-party ad requests are handed back
 * to the dialog, failures add a fail count, and closing also destroys any SDK ad objects and
 * uploads the dialog's counters.
 */
package com.fenvemex.hsad.impl;

import android.content.Context;

import com.fenvemex.hsad.core.interfaces.AdViewHost;
import com.fenvemex.hsad.core.sync.PendingUploader;

public class InsertAdNVView extends AdNVView implements AdViewHost {
    /**
     * Passed to the app's onClosed; the dialog clears it on each show.
     */
    public boolean playCloseAnim;
    public boolean mCloseBtnNeedVisible;
    final HSInsertADImpl owner;

    public InsertAdNVView(HSInsertADImpl owner, Context context, String posId, int modeType) {
        super(context, posId, modeType);

        this.owner = owner;
    }

    @Override
    public void getGdtAd(String adChannel, String posId) {
        owner.getGdtAd(adChannel, posId);
    }

    @Override
    public void failLoadOrShowAd(int errorCode, String errorMsg) {
        // Base failure handling runs first, and the count is skipped when no load has created a
        // logger.
        super.failLoadOrShowAd(errorCode, errorMsg);
        // 统计广告失败数量
        if (owner.adLogger != null) {
            owner.adLogger.incrementCounter(owner.logMessage, 2);
        }
    }

    @Override
    public void close() {
        super.close();

        if (owner.gdtInterstitialAd != null) {
            owner.gdtInterstitialAd.destroy();
        }
        if (owner.csjInterstitialAd != null) {
            owner.csjInterstitialAd.destroy();
        }
        // 上传统计数据
        if (owner.adLogger != null) {
            // Upload is attempted only when a load has created a logger.
            PendingUploader.upload(owner.adLogger);
        }
    }
}
