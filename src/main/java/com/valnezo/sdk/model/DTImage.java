package com.valnezo.sdk.model;

/**
 * An image (GIF or still) the user chose to send: its id, url, content type and pixel size.
 */
public class DTImage {
    private final String imageId;
    private final String url;
    private final String contentType;
    private final int width;
    private final int height;

    /**
     * GifPopup passes "gif" as contentType and the GIF's width and height, which are 0 when the
     * server sent none.
     */
    public DTImage(String imageId, String url, String contentType, int width, int height) {
        this.imageId = imageId;
        this.url = url;
        this.contentType = contentType;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return imageId;
    }

    /** The image's url. */
    public String getImage() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
