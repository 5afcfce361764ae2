/*
 * Stand-in for the AMap location SDK's AMapLocationClient (a location device): there is no device
 * here, so each startLocation() reports one failed AMapLocation (nonzero error code) to the
 * listener on the main thread. stopLocation() cancels a report that has not been delivered yet.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** Any nonzero code tells the listener that no fix was obtained. */
    private static final int NO_FIX_ERROR_CODE = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliverFailure = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(new AMapLocation("amap", NO_FIX_ERROR_CODE));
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

    public void startLocation() {
        handler.removeCallbacks(deliverFailure);
        handler.post(deliverFailure);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliverFailure);
    }
}
