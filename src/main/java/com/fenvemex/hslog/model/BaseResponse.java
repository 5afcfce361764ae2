/*
 * Base reply parser that reads resultCode and resultMsg from a JSON reply; subclasses override
 * handleResponse for other field names.
 */
package com.fenvemex.hslog.model;

import org.json.JSONObject;

public class BaseResponse extends PassthroughProcessor
{
	/**
	 * Stays -1 until a reply carries a resultCode.
	 */
	protected int resultCode = -1;
	protected String resultMsg;
	
	public int getResultCode()
	{
		return resultCode;
	}
	
	public String getResultMsg()
	{
		return resultMsg;
	}
	
	public void handleResponse(JSONObject json)
	{
		// A null reply leaves both fields unchanged; a missing resultMsg becomes an empty string.
		if (json != null) {
			resultCode = json.optInt("resultCode", -1);
			resultMsg = json.optString("resultMsg");
		}
	}
}
