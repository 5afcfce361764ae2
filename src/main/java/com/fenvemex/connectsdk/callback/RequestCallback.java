/*
 * Callback that receives only an int result code, with no payload.
 */
package com.fenvemex.connectsdk.callback;

public interface RequestCallback {
	void requestCallback(int resultCode);
}
