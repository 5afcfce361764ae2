/* Stand-in for the AMap SDK's MyLocationStyle: keeps the style of the my-location layer; nothing is drawn. */
package com.amap.api.maps.model;

/**
 * Each builder call only stores its value and returns this; no getter reads any of them back.
 */
public final class MyLocationStyle {

    private int myLocationType;
    private long interval;
    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor;
    private int strokeColor;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
