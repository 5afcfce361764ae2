/*
 * Plain bean for one keyword search hit, filled through its no-argument constructor and setters.
 */
package com.syvovan.palmmetro.service.metro.response;

/**
 * A place found by keyword search outside China.
 */
public class GeoResult {
    /** 地点名称 */
    private String pname;
    /** 地址 */
    private String address;
    /** 纬度 */
    private double latitude;
    /** 经度 */
    private double longitude;

    public GeoResult() {
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Both coordinates start at 0.0 when unset. That is a real point on the map, so 0.0 on its own
     * does not show that the value was missing.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
