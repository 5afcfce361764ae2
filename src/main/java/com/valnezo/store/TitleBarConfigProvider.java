/*
 * Supplies title bar colors and sizes from the theme, each with a fixed fallback when the theme
 * lacks that resource.
 */
package com.valnezo.store;

import android.content.Context;
import android.graphics.Color;

import com.valnezo.sdk.ui.DisplayUtils;
import com.valnezo.sdk.visible.config.TitleBarConfig;
import com.melink.baseframe.util.DimenUtils;
import com.melink.bqmmsdk.theme.ThemeResources;

final class TitleBarConfigProvider implements TitleBarConfig {
    final Context context;

    TitleBarConfigProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getBackgroundColor() {
        return ThemeResources.getColor("bqmm_titlebar_bg", 0xff2e2e2e);
    }

    @Override
    public int getTextColor() {
        return ThemeResources.getColor("bqmm_titletext_tc", Color.WHITE);
    }

    @Override
    public int getHeight() {
        // Theme dimensions are treated as dp and converted to pixels. The height fallback is
        // scaled by DimenUtils first and then converted too, while the text size falls back to 19
        // before conversion.
        return DisplayUtils.dpToPx(context,
                ThemeResources.getDimension("bqmm_titlebar_height", DimenUtils.scale(55.0F)));
    }

    @Override
    public int getTextSize() {
        return DisplayUtils.dpToPx(context, ThemeResources.getDimension("bqmm_title_text_size", 19));
    }
}
