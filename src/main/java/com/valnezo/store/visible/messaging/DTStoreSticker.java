package com.valnezo.store.visible.messaging;

/**
 * A store sticker the user picked: its code (what a message carries), the package it belongs to
 * and, when known, its picture.
 */
public class DTStoreSticker {
    private final String code;
    private final String packageId;
    private final String url;

    /**
     * The code and package id identify the sticker; the url may be null when the picture is
     * unknown.
     */
    public DTStoreSticker(String code, String packageId, String url) {
        this.code = code;
        this.packageId = packageId;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getUrl() {
        return url;
    }
}
