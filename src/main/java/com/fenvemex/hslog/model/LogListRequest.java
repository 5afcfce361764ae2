/*
 * Builds an upload body from the baseInfo block and a logList array. Each EventRecord becomes one
 * object, with its type, code, name, message and content mapped to srcType, versionCode,
 * versionName, eKey and eList.
 */
package com.fenvemex.hslog.model;

import java.util.Iterator;
import java.util.List;

import com.fenvemex.hslog.db.EventRecord;
import com.fenvemex.hslog.init.HSLogInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogListRequest extends BaseRequest2
{
	private List logs;
	
	public LogListRequest(List dataList)
	{
		logs = dataList;
	}
	
	public JSONObject process(JSONObject templ)
	{		
		if (templ == null)
		{
			templ = new JSONObject();
		}
		
		try
		{
			templ.put("baseInfo", new BaseInfoProcessor().process(null));
			
			templ.put("logList", buildLogArray(logs));
		}
		catch (JSONException e)
		{
			HSLogInitializer.logger.e(e);
		}
		
		super.process(templ);
		return templ;
	}
	
	private JSONArray buildLogArray(List records)
	{
		JSONArray arr = new JSONArray();
		
		for (Iterator ite = records.iterator(); ite.hasNext(); )
		{
			EventRecord log = (EventRecord)ite.next();
			
			JSONObject itemObj = new JSONObject();
			// put is reached only when every field succeeds, so a record whose content is not JSON
			// array text is logged and left out.
			try
			{
				itemObj.put("srcType", log.getType());
				itemObj.put("versionCode", log.getCode());
				itemObj.put("versionName", log.getName());
				itemObj.put("eKey", log.getMessage());
				// Content must be JSON array text, such as [{...}]; it is parsed into a real
				// array.
				itemObj.put("eList", new JSONArray(log.getContent()));
				
				arr.put(itemObj);
			}
			catch (JSONException e)
			{
				HSLogInitializer.logger.e(e);
			}
		}
		
		return arr;
	}
}
