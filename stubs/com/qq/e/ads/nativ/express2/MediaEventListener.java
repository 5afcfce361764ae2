/* Stand-in for the GDT ad SDK's express ad (v2) video listener: the callbacks a video ad reports through. */
package com.qq.e.ads.nativ.express2;

public interface MediaEventListener {
    void onVideoCache();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError();
}
