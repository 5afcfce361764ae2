/*
 * Plain bean that the reverse geocode response is mapped onto, using the no-argument constructor
 * and the setters.
 */
package com.syvovan.palmmetro.service.metro.response;

/**
 * City found by the server's reverse geocoder for a position.
 */
public class GeoCoderResult {
    /** 城市id */
    private int cityid;
    /** 城市编码 */
    private String citycode;
    /** 城市名称 */
    private String cityname;

    public GeoCoderResult() {
    }

    /**
     * cityid reads 0 when the response leaves it out, because int fields start at 0.
     */
    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

}
