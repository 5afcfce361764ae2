/*
 * Shows a recommended item's picture. When click info is set, a click calls ValnezoSdk.sendImage
 * with the item's id and type and the url and size last passed to load.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.view.View;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.widget.association.ItemClickInfo;

/**
 * A recommended item's picture; a click sends the item when it carries click info.
 */
public class ItemImageView extends DTImageView implements View.OnClickListener {
    private ItemClickInfo clickInfo;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;

    public ItemImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    /**
     * Click data is stored before any reload, so a click always reports the latest item. With
     * keepState and an unchanged url, the picture stays as it is instead of being blanked and
     * fetched again.
     */
    public void load(String url, int width, int height, int padding, boolean keepState, ItemClickInfo info) {
        setPadding(padding, padding, padding, padding);
        this.clickInfo = info;
        this.imageUrl = url;
        this.imageWidth = width;
        this.imageHeight = height;
        // A null info makes the view unclickable, and onClick then does nothing.
        setClickable(info != null);
        if (!keepState || !url.equals(getUrl())) {
            load(url, width, height);
        }
    }

    public ItemClickInfo getClickInfo() {
        return clickInfo;
    }

    @Override
    public void onClick(View v) {
        if (clickInfo != null) {
            ValnezoSdk.sendImage(new DTImage(clickInfo.id, imageUrl, clickInfo.type, imageWidth, imageHeight));
        }
    }
}
