/* Stand-in for the Matisse image picker's Item (a gallery picker UI): one picked image, given to the filters. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {

    public final String mimeType;
    private final Uri mUri;

    public Item(Uri uri, String mimeType) {
        mUri = uri;
        this.mimeType = mimeType;
    }

    public Uri getContentUri() {
        return mUri;
    }
}
