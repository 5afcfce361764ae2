/*
 * Callback that returns an int result code together with a list of NumberStationInfo entries.
 */
package com.fenvemex.connectsdk.callback;

import com.fenvemex.connectsdk.bean.NumberStationInfo;

import java.util.List;

public interface NumberStationCallback {
	void numberStationCallback(int resultCode, List<NumberStationInfo> numberStationInfoList);
}
