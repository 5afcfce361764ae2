/* Stand-in for the GDT ad SDK's video preload callback: the stand-in loads no ad, so no video is cached. */
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorNo, String errorMsg);
}
