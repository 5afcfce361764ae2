/*
 * Small working replacement of the emoji keyboard SDK's Emoji (one sticker of a package): the code
 * a chat message carries and the picture kept on this device, both known once its package is
 * downloaded (DownloadManager).
 */
package com.melink.bqmmsdk.bean;

public class Emoji {
    private final String code;
    private final String path;

    /** A sticker of a package not downloaded yet. */
    public Emoji() {
        this(null, null);
    }

    public Emoji(String code, String path) {
        this.code = code;
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
