/*
 * Reply parser for short keys: c holds the result code as text, and m holds the message.
 */
package com.fenvemex.hslog.model;

import com.fenvemex.hslog.init.HSLogInitializer;

import org.json.JSONObject;

public class ExtArgsResponse extends BaseResponse {

	public void handleResponse(JSONObject json) {
		if (json != null) {
			String rc = json.optString("c", "-1");
			try {
				// A c of 200 gives 200; a non-numeric value is logged, and resultCode keeps its
				// prior value, which is -1 by default.
				resultCode = Integer.parseInt(rc);
			} catch (Exception e) {
				HSLogInitializer.logger.i(rc, "ExtArgsResp");
			}
		    
			resultMsg = json.optString("m");
		}
	}
}
