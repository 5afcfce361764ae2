/*
 * Plain holder for two strings, faceurl and mp4url, with one getter and setter each; both fields
 * remain null until set.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info.bean;

public class AdventureEventVideoAttach {
    private String faceurl;
    private String mp4url;

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }
}
