/*
 * Plain holder for a configuration record with id, title, source, url, position, brand, model and
 * status, each exposed through a getter and setter.
 */
package com.fenvemex.hsad.core.databases.entity;

/**
 * No method validates or transforms values; setters store exactly what they receive.
 */
public class AdConfig2 {
    private int id;
    private String title;
    private String source;
    private String url;
    private int position;
    private String brand;
    private String model;
    /**
     * status starts at 0 unless set, and the other fields keep Java defaults of 0 or null.
     */
    private int status = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
