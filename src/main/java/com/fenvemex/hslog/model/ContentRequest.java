/*
 * Request body that carries one string as dContent next to the shared baseInfo block.
 */
package com.fenvemex.hslog.model;

import com.fenvemex.hslog.init.HSLogInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRequest extends BaseRequest2
{
	private String content;
	
	public ContentRequest(String loggerContent)
	{
		content = loggerContent;
	}
	
	@Override
	public JSONObject process(JSONObject templ)
	{		
		if (templ == null)
		{
			templ = new JSONObject();
		}
		
		try
		{
			templ.put("baseInfo", new BaseInfoProcessor().process(null));
			// With org.json, a null content removes the key, so the field is left out rather than
			// sent as null.
			templ.put("dContent", content);
		}
		catch (JSONException e)
		{
			HSLogInitializer.logger.e(e);
		}
		
		// The inherited process returns templ unchanged, and its result is ignored.
		super.process(templ);
		return templ;
	}
}
