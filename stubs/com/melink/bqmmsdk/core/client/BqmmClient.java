/*
 * Stand-in for the BQMM emoji SDK's client (loads sticker data and reports usage): loads and
 * fetches nothing; preview, detail and event calls do nothing.
 */
package com.melink.bqmmsdk.core.client;

import android.content.Context;

import com.melink.sop.api.models.open.forms.BQMMEventParam;

public class BqmmClient {
    public static final BqmmClient instance = new BqmmClient();

    private BqmmClient() {
    }

    public void load(Context context) {
    }

    public void configure(Object options) {
    }

    public static void previewEmoji(String id) {
    }

    public static void showStickerDetail(String id) {
    }

    public static void showGifDetail(String id) {
    }

    public static void logEvent(String event, BQMMEventParam param) {
    }
}
