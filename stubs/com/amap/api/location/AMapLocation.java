/* Stand-in for the AMap location SDK's AMapLocation: a location fix plus AMap's error code, coordinate type and city fields. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    String coordType;
    String cityCode;
    String city;

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /** 0 means a good fix; anything else is a failure. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }
}
