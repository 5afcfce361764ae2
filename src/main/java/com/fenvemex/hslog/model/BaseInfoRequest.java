/*
 * Request body that nests a fresh BaseInfoProcessor block under baseInfo. It then calls the
 * inherited process, whose result is not used, and returns the same templ.
 */
package com.fenvemex.hslog.model;

import com.fenvemex.hslog.init.HSLogInitializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有基本的公共参数
 *
 */
public class BaseInfoRequest extends BaseRequest2
{
	public JSONObject process(JSONObject templ)
	{
		if (templ == null)
		{
			templ = new JSONObject();
		}
		
		try
		{
			templ.put("baseInfo", new BaseInfoProcessor().process(null));
		}
		catch (JSONException e)
		{
			HSLogInitializer.logger.e(e);
		}
		
		super.process(templ);
		return templ;
	}
}
