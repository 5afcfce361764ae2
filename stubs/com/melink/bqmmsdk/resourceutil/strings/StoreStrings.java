/* Stand-in for the BQMM emoji SDK's sticker store texts. */
package com.melink.bqmmsdk.resourceutil.strings;

public final class StoreStrings {
    public static String downloadBlockedText = "表情下载暂不可用";
    public static String noNetworkText = "网络不可用，请检查网络设置";
    public static String downloadingText = "下载中";
    public static String downloadProgressText = "下载中";
    public static String downloadedProgressText = "已下载";
    public static String downloadedText = "已下载";

    private StoreStrings() {
    }
}
