/* Stand-in for the Matisse image picker's MimeType (a gallery picker UI): the image types a pick may be limited to. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Fewer constants than Matisse's MimeType.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
