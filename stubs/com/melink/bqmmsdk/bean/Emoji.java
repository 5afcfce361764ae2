/*
 * Small working replacement of the emoji keyboard SDK's Emoji (one sticker of a package): the code
 * a chat message carries and its picture on the store server, both known from the package's detail
 * (ModelConverter), and the picture kept on this device once its package is downloaded
 * (DownloadManager).
 */
package com.melink.bqmmsdk.bean;

public class Emoji {
    private final String code;
    private final String path;
    private final String url;

    /** A sticker of a package whose detail is not loaded yet. */
    public Emoji() {
        this(null, null, null);
    }

    public Emoji(String code, String path) {
        this(code, path, null);
    }

    public Emoji(String code, String path, String url) {
        this.code = code;
        this.path = path;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
