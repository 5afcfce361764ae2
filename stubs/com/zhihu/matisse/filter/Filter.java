/* Stand-in for the Matisse image picker's Filter (a gallery picker UI): app rule that may turn down a picked image. */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter checks; other images pass untouched. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null accepts the item; a cause turns it down. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Matches mimeType text; Matisse checks the content URI.
            if (type.toString().equalsIgnoreCase(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
