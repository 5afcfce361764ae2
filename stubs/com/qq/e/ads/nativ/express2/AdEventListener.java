/* Stand-in for the GDT ad SDK's express ad (v2) event listener: the callbacks a rendered ad reports through. */
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onExposed();

    void onClick();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
