package com.syvovan.palmmetro.module.adventure.newest.chat.bean;

import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.visible.messaging.DTStoreSticker;

/**
 * The data of a sticker chat message (custom type "2"), sent as JSON.
 * type 2: a store sticker, content is its code.
 * type 3: an image (gif) sticker, content is its url, imageId its id, width/height its size in px.
 */
public class StickerBean {

    /**
     * These values travel in the JSON type field and are compared by receivers, so they must not
     * change.
     */
    public static final int TYPE_STICKER = 2;

    public static final int TYPE_IMAGE = 3;

    /**
     * 0 after parsing a message with no type, which matches neither constant.
     */
    private int type;

    private String content;

    private String imageId;

    /**
     * Width and height stay 0 for a store sticker, which carries no image size.
     */
    private int width;

    private int height;

    /** For JSON parsing. */
    public StickerBean() {
    }

    /**
     * Only the code is carried. imageId, width and height keep their defaults.
     */
    public StickerBean(DTStoreSticker sticker) {
        this.type = TYPE_STICKER;
        this.content = sticker.getCode();
    }

    /**
     * Copies the image's id and pixel size along with its url.
     */
    public StickerBean(DTImage image) {
        this.type = TYPE_IMAGE;
        this.content = image.getImage();
        this.imageId = image.getId();
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
