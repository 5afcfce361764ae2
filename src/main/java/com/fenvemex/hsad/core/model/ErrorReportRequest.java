/*
 * Builds the upload body for stored error records: device code, SDK version code, platform 1 and
 * an errorList array with one entry per AdConfig2 record.
 */
package com.fenvemex.hsad.core.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.databases.entity.AdConfig2;
import com.fenvemex.hsad.core.error.ErrorReporter;

/**
 * Description:错误信息请求封装类
 */

public class ErrorReportRequest extends RequestModel {
	private List errors;//错误列表

	public ErrorReportRequest(List errors) {
		this.errors = errors;
	}

	@Override
	public JSONObject buildJson(JSONObject object) {
		if (object == null) {
			object = new JSONObject();
		}
		try {
			object.put("deviceCode", DeviceInfo2.getDeviceCode());
			object.put("versionCode", SdkConfig.getInstance().getCurLibVersionCode());
			object.put("platform", 1);
			object.put("errorList", buildErrorArray(errors));
		} catch (JSONException e) {
			ErrorReporter.getInstance().reportThrowable(e);
		}
		return super.buildJson(object);
	}

	private JSONArray buildErrorArray(List items) {
		JSONArray array = new JSONArray();
		for (Object item : items) {
			JSONObject object = new JSONObject();
			try {
				AdConfig2 adItem = (AdConfig2) item;
				int type = adItem.getStatus();
				object.put("type", type);
				JSONObject msgItem = new JSONObject();
				// Type 1 records map fields to differently named keys: title to url, source to
				// adNumber, url to title, position to adType, brand to spotNumber and model to
				// failMsg. Other types send title and source, the fields ErrorReporter.saveError
				// fills, as exception and time.
				if (type == 1) {
					msgItem.put("url", adItem.getTitle());
					msgItem.put("adNumber", adItem.getSource());
					msgItem.put("title", adItem.getUrl());
					msgItem.put("adType", adItem.getPosition());
					msgItem.put("spotNumber", adItem.getBrand());
					msgItem.put("failMsg", adItem.getModel());
				} else {
					msgItem.put("exception", adItem.getTitle());
					msgItem.put("time", adItem.getSource());
				}
				object.put("msg", msgItem);
				array.put(object);
			} catch (JSONException e) {
				// A record that fails to serialize is reported and left out; the rest are still
				// added.
				ErrorReporter.getInstance().reportThrowable(e);
			}
		}
		return array;
	}
}
