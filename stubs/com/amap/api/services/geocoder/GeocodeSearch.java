/*
 * Small working replacement of the AMap search SDK's GeocodeSearch (a map provider's server that
 * can't be had): a reverse geocode reports, on the main thread to the listener set at that moment,
 * the address of the point with the city code of the PlaceData city it lies in (none outside every
 * city) and the success code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import org.json.JSONObject;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener current = listener;
                if (current != null) {
                    // The query's radius and coordinate type are ignored here, unlike the SDK,
                    // whose reverse geocode uses both.
                    JSONObject city = PlaceData.cityAt(query.getPoint().getLatitude(), query.getPoint().getLongitude());
                    current.onRegeocodeSearched(new RegeocodeResult(query,
                            new RegeocodeAddress(city == null ? "" : city.optString("citycode"))),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
