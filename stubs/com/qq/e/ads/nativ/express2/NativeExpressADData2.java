/* Stand-in for the GDT ad SDK's express ad (v2) data: the members the app calls on a loaded ad. */
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    String getECPMLevel();

    int getVideoDuration();

    View getAdView();

    void setAdEventListener(AdEventListener listener);

    void setMediaListener(MediaEventListener listener);

    void render();

    void destroy();
}
