/*
 * Shows one recommended item as an image inside a container view. attach adds the image view and
 * binds it, and bindImage picks the URL to show and the click data from the item's type. layout
 * places the view. The container, image view and padding are fixed at construction, while imageUrl
 * carries over from one bind to the next.
 */
package com.valnezo.sdk.widget.association.item;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.common.remote.model.item.ItemInfo;
import com.valnezo.sdk.data.item.ItemData;
import com.valnezo.sdk.model.query.ItemQuery;
import com.valnezo.sdk.ui.DisplayUtils;
import com.valnezo.sdk.ui.list.ItemView;
import com.valnezo.sdk.ui.view.ViewContainer;
import com.valnezo.sdk.util.UrlBuilder;
import com.valnezo.sdk.widget.ItemImageView;
import com.valnezo.sdk.widget.association.ItemClickInfo;

public class RecommendItemView extends ItemView<ItemData> {
    private ViewContainer container;
    /**
     * Eight dp in pixels for this display, handed to the image loader.
     */
    private final int padding;
    private String imageUrl;

    private ItemImageView imageView;

    RecommendItemView(ViewContainer container) {
        this.container = container;
        Context context = container.getContext();
        imageView = new ItemImageView(context);
        padding = DisplayUtils.dpToPx(context, 8.0F);
    }

    public ItemImageView getImageView() {
        return imageView;
    }

    public void bindImage() {
        ItemData itemData = getData();
        ItemInfo itemInfo = itemData.info;
        ItemQuery itemQuery = itemData.query;
        // Trending queries report "trending" as their origin; other queries report their own
        // source.
        String from = itemQuery.trending ? "trending" : itemQuery.source;

        String type = null;
        String id = null;
        String url = null;

        // Type 2 shows its image and is clickable only when it has an association. Types 0, 1 and
        // 3 show a gif, sticker or emoji URL, and only types 1 and 3 get a click type. Any other
        // type leaves url null, so nothing is loaded.
        if (itemInfo.type == 2 && itemInfo.image != null) {
            url = itemInfo.image.url;
            if (itemInfo.association != null) {
                type = "association";
                id = itemInfo.association.id;
                imageUrl = UrlBuilder.buildUrl(id, type, from, null);
            }
        } else if (itemInfo.type == 0
                || itemInfo.type == 1
                    || itemInfo.type == 3) {
            // 这里gif有个优先级，gifUrl和stickerUrl都为空的时候用emojiUrl
            if (!TextUtils.isEmpty(itemInfo.gifUrl)) {
                url = itemInfo.gifUrl;
            } else if (!TextUtils.isEmpty(itemInfo.stickerUrl)) {
                url = itemInfo.stickerUrl;
            } else {
                url = itemInfo.emojiUrl;
            }
            id = itemInfo.itemId;
            if (itemInfo.type == 1) {
                type = "association_1";
                imageUrl = UrlBuilder.buildUrl(itemInfo.itemId, type, null, null);
            } else if (itemInfo.type == 3) {
                type = "association_3";
                imageUrl = UrlBuilder.buildUrl(itemInfo.itemId, type, null, null);
            }
        }

        // Click data is attached only when a branch set a type. imageUrl is not reset in
        // bindImage, so for items that set no type it keeps the value from an earlier bind.
        if (url != null) {
            ItemClickInfo clickInfo = null;
            if (type != null) {
                clickInfo = new ItemClickInfo(id, imageUrl, type, from);
            }
            imageView.load(url, -1, -1, padding, false, clickInfo);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void attach() {
        container.addView(imageView);
        bindImage();
    }

    @Override
    public boolean isAttached() {
        return container.indexOfChild(imageView) >= 0;
    }

    @Override
    public void detach() {
        // removeViewInLayout drops the view without requesting a new layout pass.
        container.removeViewInLayout(imageView);
    }

    @Override
    public void layout() {
        imageView.layout(Math.round(left + margin), top, Math.round(right + margin), bottom);
    }
}
