/*
 * Callback that receives a measured network delay as a double.
 */
package com.fenvemex.connectsdk.callback;

/**
 * ping网络
 */
public interface PingNetDelay {
	void pingNetDelay(double delay);
}
