/*
 * Builds an item's click link from the base address plus "/item/click", adding one query parameter
 * for each argument that is not null.
 */
package com.valnezo.sdk.util;

import android.net.Uri;

/**
 * Builds the link of a clicked item on the GIF service.
 */
public final class UrlBuilder {
    /**
     * Read once when the class loads, so the "gifservice.url" system property must be set before
     * then to replace the default base.
     */
    public static final String BASE_URL =
            System.getProperty("gifservice.url", "https://apis.gifservice.example/private/v2");

    private UrlBuilder() {
    }

    /** Null parts are left out. */
    public static String buildUrl(String id, String type, String from, String keyword) {
        // Parsing and then calling buildUpon keeps any path already in BASE_URL, and lets each
        // parameter be appended with its encoding.
        Uri.Builder builder = Uri.parse(BASE_URL + "/item/click").buildUpon();
        if (id != null) {
            builder.appendQueryParameter("id", id);
        }
        if (type != null) {
            builder.appendQueryParameter("type", type);
        }
        if (from != null) {
            builder.appendQueryParameter("from", from);
        }
        // The keyword is sent as "q". For example, id "7", type "gif", a null from and keyword
        // "cat" give "?id=7&type=gif&q=cat".
        if (keyword != null) {
            builder.appendQueryParameter("q", keyword);
        }
        return builder.build().toString();
    }
}
