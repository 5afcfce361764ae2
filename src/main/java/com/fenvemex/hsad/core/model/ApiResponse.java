/*
 * Wraps a server reply: a result code that defaults to -1, a message, and a data object parsed
 * into a new instance of the class given to the constructor.
 */
package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

import com.fenvemex.hsad.core.error.ErrorReporter;

/**
 * Description:接口返回通用基础类型
 */

public class ApiResponse extends JsonModel {
	protected int resultCode;//返回码
	protected String resultMsg; //返回数据描述
	protected JsonModel data;//返回的data数据
	private Class responseClass;

	public ApiResponse() {
		resultCode = -1;
	}

	public ApiResponse(Class responseCls) {
		resultCode = -1;
		responseClass = responseCls;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public JsonModel getData() {
		return data;
	}

	public void setData(JsonModel data) {
		this.data = data;
	}

	//data里面数据进一步进行解析
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing or non-numeric resultCode also gives -1, the same as the constructor
			// default.
			resultCode = jsonObject.optInt("resultCode", -1);
			resultMsg = jsonObject.optString("resultMsg");
			JSONObject object = jsonObject.optJSONObject("data");
			if (object != null) {
				try {
					//加载实体类并解析进行整体数据封装
					data = (JsonModel) responseClass.newInstance();
					data.parse(object);
				} catch (Exception e) {
					ErrorReporter.getInstance().reportThrowable(e);
				}
			}
		}
	}
}
