/* Stand-in for the BQMM emoji SDK's download progress event: which package, its state and its progress. */
package com.melink.bqmmsdk.download.event;

import com.melink.bqmmsdk.bean.EmojiPackage;

public class DownloadEvent {
    public final State state;
    private final EmojiPackage emojiPackage;
    private final float downloaded;
    private final float total;

    public DownloadEvent(EmojiPackage emojiPackage, State state, float downloaded, float total) {
        this.emojiPackage = emojiPackage;
        this.state = state;
        this.downloaded = downloaded;
        this.total = total;
    }

    public EmojiPackage getEmojiPackage() {
        return emojiPackage;
    }

    public float getDownloaded() {
        return downloaded;
    }

    public float getTotal() {
        return total;
    }

    public enum State {
        DOWNLOADING,
        DONE,
        FAIL
    }
}
