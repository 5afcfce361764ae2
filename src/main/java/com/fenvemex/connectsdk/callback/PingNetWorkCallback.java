/*
 * Callback that receives one boolean outcome from a network check.
 */
package com.fenvemex.connectsdk.callback;

public interface PingNetWorkCallback {
    void requestCallback(boolean flag);
}
