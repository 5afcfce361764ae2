/* Stand-in for the MMA ad-tracking SDK's Countly (impression reporting): tracking calls do nothing. */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.view.View;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    private Countly() {
    }

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
    }

    public void setLogState(boolean enabled) {
    }

    public void onExpose(String url, View adView) {
    }
}
