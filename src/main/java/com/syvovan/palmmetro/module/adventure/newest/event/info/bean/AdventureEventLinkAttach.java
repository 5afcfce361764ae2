/*
 * Plain holder for two strings, faceurl and h5url, set and read through its accessors; both stay
 * null until their setters are called.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info.bean;

public class AdventureEventLinkAttach {
    private String faceurl;
    private String h5url;

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }
}
