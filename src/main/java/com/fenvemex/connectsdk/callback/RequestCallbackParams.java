/*
 * Callback that receives an int result code and an untyped Object payload, which the receiver must
 * cast.
 */
package com.fenvemex.connectsdk.callback;

public interface RequestCallbackParams {
	void onResult(int resultCode, Object bean);
}
