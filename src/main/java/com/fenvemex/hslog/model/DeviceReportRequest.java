/*
 * Builds a report request from device and app fields, some of them encrypted with
 * CodecUtil.aesEncrypt. It adds a data array built from PendingRecord entries whose text holds
 * JSON objects, the format StatisticsReporter stores.
 */
package com.fenvemex.hslog.model;

import android.os.Build;

import java.util.Iterator;
import java.util.List;

import com.fenvemex.hslog.db.PendingRecord;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.util.CodecUtil;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceReportRequest extends BaseRequest2
{
	/**
	 * Raw list; buildDataArray casts every element to PendingRecord.
	 */
	private List dataList;
	
	public DeviceReportRequest(List list)
	{
		dataList = list;
	}
	
	public JSONObject process(JSONObject templ)
	{
		if (templ == null)
		{
			templ = new JSONObject();
		}
		
		try
		{
			DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance();
			// The MAC comes from PrefsStore, where StatisticsReporter saves it, not from
			// DeviceInfo2.
			templ.put("mac", CodecUtil.aesEncrypt("MAC_KEY_XXXXXXXX", PrefsStore.getInstance().getWifiMac()));
			templ.put("imei", CodecUtil.aesEncrypt("IMEI_KEY_XXXXXXX", deviceInfo2.getDeviceCode()));
			templ.put("os", "android");
			templ.put("ua", Build.MODEL);
			
			templ.put("channelId", deviceInfo2.getChannel());
			templ.put("osVersion", Build.VERSION.RELEASE);
			templ.put("r", deviceInfo2.getScreenSize());
			
			templ.put("imsi", CodecUtil.aesEncrypt("IMSI_KEY_XXXXXXX", deviceInfo2.getImsi()));
			templ.put("brand", Build.BRAND);
			templ.put("appKey", deviceInfo2.getAppId());
			
			// Any exception here, such as a null list, is logged, and the data key is left out.
			templ.put("data", buildDataArray(dataList));
		}
		catch (Exception e)
		{
			HSLogInitializer.logger.e(e);
		}
		
		super.process(templ);
		return templ;
	}
	
	/**
	 * Parses each record's text into an object and silently skips a record that fails to parse.
	 * For example, three records with one bad text give a two-element array.
	 */
	private static JSONArray buildDataArray(List dataList)
	{
		JSONArray arr = new JSONArray();
		
		for (Iterator ite = dataList.iterator(); ite.hasNext(); )
		{
			PendingRecord record = (PendingRecord)ite.next();
			try
			{
				arr.put(new JSONObject(record.getText()));
			}
			catch (Exception e)
			{
				
			}
		}
		
		return arr;
	}
}
