/* Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point (its city code). */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String cityCode;

    public RegeocodeAddress(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
