/* Stand-in for the BQMM emoji SDK's sticker package downloader: no stickers are fetched, so a download does nothing. */
package com.melink.bqmmsdk.download;

import com.melink.bqmmsdk.bean.EmojiPackage;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(EmojiPackage emojiPackage) {
    }
}
