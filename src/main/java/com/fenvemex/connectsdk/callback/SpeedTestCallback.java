/*
 * Speed callback with two hooks, onResult and onFinish, each of which is given a long speed.
 */
package com.fenvemex.connectsdk.callback;

/**
 * ping网速
 */
public interface SpeedTestCallback {
	void onResult(long speed);

	void onFinish(long speed);
}
