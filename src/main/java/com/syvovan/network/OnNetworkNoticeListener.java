package com.syvovan.network;

import android.app.Activity;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * A module's hooks into the shared network layer, registered through
 * {@link Network#initNetworkNoticeListener(String, OnNetworkNoticeListener)}: where its server is,
 * how its client is built, and how request outcomes are shown to the user.
 */
public interface OnNetworkNoticeListener {

    /**
     * The server rejected the user's token (expired or replaced).
     */
    void onTokenOutTime();

    /**
     * A business error the user should be told about.
     */
    void onBusinessError(String error);

    /**
     * The request failed before a response could be read.
     */
    void onNetworkError(Throwable error);

    /**
     * dismissLoading receives the same activity to close what this opened.
     */
    void showLoading(Activity activity, String tips, boolean canCancel);

    void dismissLoading(Activity activity);

    /**
     * Every non-null response passes through here before it is routed.
     */
    void dealDataAllBack(BaseResponseInterface response);

    /**
     * Whether the fallback client gzips request bodies.
     */
    boolean isNeedGZip();

    /**
     * Moves the module's paging state (a page number or a page cursor) on from a list response.
     */
    void generateNextPage(ListResponse listResponse, Object page);

    /**
     * Headers added to every request of the fallback client.
     */
    Map<String, String> getHttpHeader();

    /**
     * Retrofit requires a base URL that ends in "/", so a module's value must keep the trailing
     * slash.
     */
    String getBaseURL();

    /**
     * The module's own client; null lets the shared factory build a default one.
     */
    OkHttpClient getOkHttpClient();

    /**
     * The server answered with its intercept code.
     */
    void interceptError();
}
