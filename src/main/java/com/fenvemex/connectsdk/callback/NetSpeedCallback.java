/*
 * Callback that receives an int request code and a measured speed given as a long.
 */
package com.fenvemex.connectsdk.callback;

public interface NetSpeedCallback {
	void showNetSpeed(int requestCode, long speed);
}
