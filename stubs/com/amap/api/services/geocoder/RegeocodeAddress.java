/* Stand-in for the AMap search SDK's RegeocodeAddress: the address found for a point; the stand-in search finds none, so it stays empty. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }
}
