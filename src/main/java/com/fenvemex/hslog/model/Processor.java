/*
 * Contract for one exchange: process builds or fills the request JSON, and handleResponse reads
 * the reply.
 */
package com.fenvemex.hslog.model;

import org.json.JSONObject;

public interface Processor
{
	JSONObject process(JSONObject templ);
	void handleResponse(JSONObject result);
}
