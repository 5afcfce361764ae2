/*
 * Reply that adds an integer data field to the base result code and message.
 */
package com.fenvemex.hslog.model;

import org.json.JSONObject;

public class CountResponse extends BaseResponse
{
	private int data;
	
	public int getData()
	{
		return data;
	}
	
	public void handleResponse(JSONObject json)
	{
		if (json == null)
			return;
		
		super.handleResponse(json);
		// A missing or non-numeric data value gives 0.
		data = json.optInt("data");
	}
}
