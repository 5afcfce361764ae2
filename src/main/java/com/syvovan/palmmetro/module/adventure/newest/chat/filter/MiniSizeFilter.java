/*
 * Rejects JPEG, PNG and GIF items in the Matisse picker whose width or height is over the limits
 * given to the constructor. Items of other types are not measured, because needFiltering compares
 * the item's type with constraintTypes.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.filter;

import android.content.Context;
import android.graphics.Point;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.EnumSet;
import java.util.Set;

/**
 * 图片最大尺寸过滤器
 */
public class MiniSizeFilter extends Filter {

    private int mMaxWidth;
    private int mMaxHeight;

    public MiniSizeFilter(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Both limits are inclusive: with limits 1080 and 1920, a 1080x1920 image passes and a
        // 1081x1920 image is rejected.
        if (size.x <= mMaxWidth && size.y <= mMaxHeight) {
            return null;
        }
        // Returning a cause makes the item unselectable. The message shows the height limit before
        // the width limit.
        return new IncapableCause(0, String.format("图片长宽超过(%s-%s)", mMaxHeight, mMaxWidth));
    }
}
