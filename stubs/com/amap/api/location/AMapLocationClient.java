/*
 * Stand-in for the AMap location SDK's AMapLocationClient (a location device): each startLocation()
 * reports one AMapLocation to the listener on the main thread. With the system property "location"
 * set to "latitude,longitude" it is a good fix there (GCJ-02, as the SDK reports in China), with
 * the city code and name of the map search replacement's city that holds the point (PlaceData;
 * empty outside every city); without it, a failed fix (nonzero error code), as there is no device
 * here. stopLocation() cancels a report that has not been delivered yet.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceData;

import org.json.JSONObject;

public class AMapLocationClient {

    /** Any nonzero code tells the listener that no fix was obtained. */
    private static final int NO_FIX_ERROR_CODE = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(fix(System.getProperty("location")));
            }
        }
    };

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports once per call whatever the option says, unlike the SDK, which keeps reporting at its
     * interval unless onceLocation is set.
     */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    private static AMapLocation fix(String setting) {
        if (setting == null) {
            return new AMapLocation("amap", NO_FIX_ERROR_CODE);
        }
        String[] latLng = setting.split(",");
        AMapLocation fix = new AMapLocation("amap", 0);
        fix.setLatitude(Double.parseDouble(latLng[0].trim()));
        fix.setLongitude(Double.parseDouble(latLng[1].trim()));
        JSONObject city = PlaceData.cityAt(fix.getLatitude(), fix.getLongitude());
        fix.coordType = "GCJ02";
        fix.cityCode = city == null ? "" : city.optString("citycode");
        fix.city = city == null ? "" : city.optString("name");
        return fix;
    }
}
